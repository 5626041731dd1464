/*
 * Persists and reads the test-device flag in a Preferences DataStore under a single boolean key.
 * send writes the flag, and sendAll reads it back through TestDeviceFlow.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.domain.tracking.ReportSender
import com.drabenex.xmediator.core.domain.tracking.TestDeviceSettings
import kotlinx.coroutines.flow.firstOrNull

class TestDevicePreferences(private val dataStore: DataStore<Preferences>) : ReportSender {

    companion object {
        val testDeviceKey = booleanPreferencesKey("is_test_device")
    }

    /**
     * Takes only the first snapshot, and an unset key or a flow that emits nothing gives false.
     */
    override suspend fun sendAll(): Boolean {
        return TestDeviceFlow(dataStore.data).firstOrNull() ?: false
    }

    override suspend fun send(report: TestDeviceSettings) {
        // DataStore's edit applies the change atomically and suspends until it has been written.
        dataStore.edit { settings ->
            settings[testDeviceKey] = report.isTestDevice
        }
    }
}
