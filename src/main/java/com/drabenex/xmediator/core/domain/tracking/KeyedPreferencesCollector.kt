/*
 * Adapts a collector of Preferences so it emits only one key's value, or null when that key is
 * absent.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class KeyedPreferencesCollector<T>(private val collector: FlowCollector<T?>, private val key: Preferences.Key<T>): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[key])
    }
}
