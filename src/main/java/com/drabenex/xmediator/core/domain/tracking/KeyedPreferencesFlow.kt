/*
 * A cold Flow that maps each upstream Preferences snapshot to its value under one key.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KeyedPreferencesFlow<T>(val upstream: Flow<Preferences>, val key: Preferences.Key<T>): Flow<T?> {
    override suspend fun collect(collector: FlowCollector<T?>) {
        // Upstream is collected anew per collector, and repeated equal values are not
        // deduplicated.
        upstream.collect(KeyedPreferencesCollector(collector, key))
    }
}
