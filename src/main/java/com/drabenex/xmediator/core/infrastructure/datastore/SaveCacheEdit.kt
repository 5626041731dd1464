/*
 * Serializes the settings map to JSON and stores it under the remote-config key.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveCacheEdit(
    private val store: RemoteConfigDataStore,
    private val settings: Map<String, Any?>,
) {

    /**
     * Expects the MutablePreferences of a DataStore edit. Each call replaces the whole stored
     * string, and it is persisted when the edit block completes.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[RemoteConfigDataStore.remoteConfigKey] = store.gson.toJson(settings)
    }

}
