/*
 * Stores the selected network's name in a Preferences DataStore under one string key. Writes
 * replace or remove that entry, and reads map the stored preferences to the name, giving null when
 * nothing is saved.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class DataStoreSelectedNetworkRepository(
    private val dataStore: DataStore<Preferences>,
) : SelectedNetworkRepository {
    override suspend fun update(status: NetworkStatus.Successful) {
        // Only the name is kept, so the status's other fields are not saved.
        dataStore.edit { settings ->
            settings[KEY_NETWORK_NAME] = status.name
        }
    }

    override suspend fun readNetworkNameAsFlow(): Flow<String?> = dataStore.data.map {
        it[KEY_NETWORK_NAME]
    }

    override suspend fun clearSelectedNetwork() {
        dataStore.edit { preferences ->
            preferences.remove(KEY_NETWORK_NAME)
        }
    }

    /**
     * Takes one value from the flow and then stops; it is null when no name is stored.
     */
    override suspend fun readNetworkName(): String? = readNetworkNameAsFlow().firstOrNull()

    companion object {
        val KEY_NETWORK_NAME = stringPreferencesKey("selected_network_name")
    }
}
