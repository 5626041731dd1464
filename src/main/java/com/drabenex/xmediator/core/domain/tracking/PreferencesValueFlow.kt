/*
 * Same as KeyedPreferencesFlow but fixed to the reporter's stored Int key, reading it again on
 * every upstream emission.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreferencesValueFlow(val upstream: Flow<Preferences>): Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(PreferencesValueCollector(collector))
    }
}
