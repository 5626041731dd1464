/*
 * Receives Preferences and, for each emission, forwards only the string stored under
 * SESSION_CONFIG_KEY, or null when that key is absent.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class KeyValueCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) =
        collector.emit(value[SegmentationStatsDataStore.SESSION_CONFIG_KEY])
}
