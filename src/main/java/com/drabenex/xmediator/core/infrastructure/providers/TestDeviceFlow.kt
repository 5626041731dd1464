/*
 * Turns a stream of DataStore Preferences into the test-device flag, emitting one value per
 * upstream snapshot and null when the key has never been written.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TestDeviceFlow(private val upstream: Flow<Preferences>) : Flow<Boolean?> {

    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect(
            object : FlowCollector<Preferences> {
                override suspend fun emit(value: Preferences) {
                    collector.emit(value[TestDevicePreferences.testDeviceKey])
                }
            }
        )
    }
}
