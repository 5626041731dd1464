/*
 * Stamps the reporter's fetch time with the current wall-clock milliseconds, both in its DataStore
 * and in memory.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.edit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class RefreshDurationSuspendLambda(private val store: GlobalStatsReporter) {
    suspend operator fun invoke() {
        store.dataStore.edit { preferences ->
            val currentTime = System.currentTimeMillis()
            preferences[GlobalStatsReporter.fechedAtDurationKey] = currentTime
            // Stores the same millis as a Duration from the epoch, so 1000 becomes one second.
            store.fetchedAtDuration = currentTime.toDuration(DurationUnit.MILLISECONDS)
        }
    }
}
