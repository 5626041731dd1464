/*
 * Removes only the stored mappings entry from a preferences edit, found by the store's mappings
 * key.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import androidx.datastore.preferences.core.MutablePreferences

class ClearMappingsEdit(
    private val store: MediationMappingsStore,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(store.mappingsKey)
    }
}
