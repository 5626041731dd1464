/*
 * Maps each preferences snapshot to its stored xifa string, emitting null for snapshots without
 * that key, for as long as the source flow emits.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class XifaFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect { preferences ->
            collector.emit(preferences[DataStoreXifaProvider.xifaKey])
        }
    }
}
