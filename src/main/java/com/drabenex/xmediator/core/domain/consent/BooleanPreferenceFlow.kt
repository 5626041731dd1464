/*
 * Maps a DataStore preferences stream to the child-directed flag; each collect subscribes upstream
 * anew through a wrapping collector.
 */
package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanPreferenceFlow(private val upstream: Flow<Preferences>) : Flow<Boolean?> {
    class BooleanPreferenceCollector(
        private val collector: FlowCollector<Boolean?>,
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Null when the key was never set or was removed; emits on every snapshot, even
            // unchanged ones.
            collector.emit(
                value[ConsentInformationRepository.childDirectedKey],
            )
        }
    }

    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(
            BooleanPreferenceCollector(
                collector = collector,
            ),
        )
    }
}
