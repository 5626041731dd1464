/*
 * Reads the forced groups JSON from each preferences snapshot of the wrapped flow and passes it
 * downstream, including null when it is absent.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HybridABTestRepositoryRemoveForcedGroupInlinedMapClosure(private val flow: Flow<Preferences>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect {
            // Nothing is read until collect is called, and each call collects the wrapped flow
            // again.
            collector.emit(it[HybridABTestRepository.FORCED_AB_TESTS_KEY])
        }
    }
}
