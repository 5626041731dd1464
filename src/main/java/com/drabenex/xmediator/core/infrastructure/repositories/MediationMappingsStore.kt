/*
 * Stores the mediation network mapping table as one JSON string in a Preferences DataStore and
 * reads it back. Saving turns each MediationNetworkMapping into a serializable twin before Gson
 * encodes the map. Loading reverses this through a TypeToken so that Gson keeps the generic map
 * type. Save failures are logged and swallowed, while load errors reach the caller.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class MediationMappingsStore(
    private val dataStore: DataStore<Preferences>,
    internal val gson: Gson
) {

    /**
     * The one key under which the whole map is written; each save replaces the earlier JSON
     * instead of merging with it.
     */
    internal val mappingsKey = stringPreferencesKey("mediation_network_mappings")

    companion object {
        private fun buildSaveLogMessage(json: String) =
            "Saved mediation names mappings to datastore. Content json is: $json"

        private fun buildSaveFailureMessage(e: Throwable) =
            "Failed to save mediation names mappings: $e"
    }

    /**
     * Any Throwable from encoding or writing is caught and logged as a warning, so callers can't
     * tell whether the save succeeded.
     */
    suspend fun saveMappings(mappings: Map<String, MediationNetworkMapping>) {
        try {
            val serializableMap = mappings.mapValues {
                MediationNetworkMappingSerializable(it.value.name, it.value.networks)
            }
            val json = gson.toJson(serializableMap)
            dataStore.edit { preferences ->
                preferences[mappingsKey] = json
            }
            // Logs only after the edit has finished, so a failed write never logs the save
            // message.
            XMediatorLogger.debug(Category.initTag) { buildSaveLogMessage(json) }
        } catch (e: Throwable) {
            XMediatorLogger.warning(Category.initTag) { buildSaveFailureMessage(e) }
        }
    }

    suspend fun cleanAll() {
        dataStore.edit { ClearMappingsEdit(this)(it) }
    }

    /**
     * Reads the first value the DataStore emits and returns an empty map when the flow ends
     * without emitting.
     */
    suspend fun loadMappings(): Map<String, MediationNetworkMapping> =
        dataStore.data.mappingsFlow().firstOrNull() ?: emptyMap()

    private fun Flow<Preferences>.mappingsFlow(): Flow<Map<String, MediationNetworkMapping>> =
        map { preferences ->
            val json = preferences[mappingsKey]
            // A missing key, for example before any save or after cleanAll, gives an empty map
            // instead of an error.
            if (json != null) {
                val type = object : TypeToken<Map<String, MediationNetworkMappingSerializable>>() {}.type
                // A stored string that Gson can't parse throws here, and neither this flow nor
                // loadMappings catches it.
                val serializableMap = gson.fromJson<Map<String, MediationNetworkMappingSerializable>>(json, type)
                serializableMap.mapValues { mapping ->
                    MediationNetworkMapping(mapping.value.name, mapping.value.networks)
                }
            } else {
                emptyMap()
            }
        }
}
