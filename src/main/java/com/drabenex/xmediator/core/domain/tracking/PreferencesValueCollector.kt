/*
 * Emits, for each Preferences snapshot, the Int under GlobalStatsReporter.storedValueKey, or null
 * while it is unset.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PreferencesValueCollector(private val collector: FlowCollector<Int?>): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[GlobalStatsReporter.storedValueKey])
    }
}
