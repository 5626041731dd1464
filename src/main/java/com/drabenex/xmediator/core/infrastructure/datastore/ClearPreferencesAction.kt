/*
 * Removes all entries from the given mutable preferences in one call.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.preferences.core.MutablePreferences

class ClearPreferencesAction {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences.clear()
    }
}
