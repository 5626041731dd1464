package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Reads currentValue on each invoke, not at construction, so every edit stores its latest value.
 */
internal class SaveIntPreferencesLambda(private val repository: GlobalStatsReporter) {
    // Writes the reporter's current value into the edited preferences.
    suspend operator fun invoke(it: MutablePreferences) {
        it[GlobalStatsReporter.storedValueKey] = repository.currentValue
    }
}
