package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the string stored under [key] for every preferences snapshot of [flow].
class KeyedFlow(
    private val flow: Flow<Preferences>,
    private val key: String
) : Flow<String?> {
    /**
     * Emits once per preferences snapshot, even when this key's value is unchanged, and emits null
     * while the key is absent.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect { preferences -> preferences[stringPreferencesKey(key)]
            .let { collector.emit(it) }
        }
    }
}
