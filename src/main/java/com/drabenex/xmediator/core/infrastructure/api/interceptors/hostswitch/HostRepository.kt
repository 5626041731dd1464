/*
 * Keeps a list of hosts and a current host in a Preferences DataStore, with the list stored as one
 * JSON string through Gson. The load methods block the calling thread with runBlocking and return
 * null when nothing is stored. The save methods suspend and log write failures instead of
 * throwing. All methods share only the two keys in the companion object.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.infrastructure.datastore.remoteConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

internal class HostRepository(private val dataStore: DataStore<Preferences>) {
    private val gson = Gson()

    internal fun loadSavedHosts(): List<String>? = runBlocking {
        // Only the first snapshot of the data flow is read. A missing key maps to null and returns
        // early, before any parsing.
        val serializedHosts = dataStore.data.map { preferences ->
            preferences[savedHostsKey]
        }.firstOrNull() ?: return@runBlocking null
        try {
            // The anonymous TypeToken subclass keeps the generic List<String> type, so Gson knows
            // the element type to build.
            val listType = object : TypeToken<List<String>>() {}.type
            gson.fromJson<List<String>>(serializedHosts, listType)
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.remoteConfig, ::loadHostsErrorMessage)
            // A parse failure is logged without the exception and reported to the caller as null,
            // the same as having no saved hosts.
            null
        }
    }

    fun loadCurrentHost(): String? = runBlocking {
        dataStore.data.map { preferences ->
            preferences[currentHostKey]
        }.firstOrNull()
    }

    /**
     * The whole list replaces the previous value, e.g. hosts a and b are stored as the string
     * ["a","b"].
     */
    suspend fun saveHosts(hosts: ArrayList<String>) {
        try {
            dataStore.edit { preferences ->
                preferences[savedHostsKey] = gson.toJson(hosts)
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.hostSwitch, ::saveHostsErrorMessage)
            XMediatorLogger.debug(Category.hostSwitch) { describeException(exception) }
        }
    }

    suspend fun saveCurrentHost(host: String) {
        try {
            dataStore.edit { preferences ->
                preferences[currentHostKey] = host
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.hostSwitch, ::saveCurrentHostErrorMessage)
            XMediatorLogger.debug(Category.hostSwitch) { describeFailure(exception) }
        }
    }

    companion object {
        /**
         * These key names are what is persisted on disk, so renaming them leaves earlier stored
         * values unreadable.
         */
        val savedHostsKey = stringPreferencesKey("x3m_saved_hosts")
        val currentHostKey = stringPreferencesKey("x3m_current_host")
    }
}

private fun describeException(exception: Exception) =
    ErrorMessageBuilder.build(exception, StringBuilder("exception: "))

private fun describeFailure(exception: Exception) =
    ErrorMessageBuilder.build(exception, StringBuilder("exception: "))

private fun loadHostsErrorMessage() = "An error occurred while retreiving hosts"

private fun saveHostsErrorMessage() = "An error occurred while saving hosts in repository"

private fun saveCurrentHostErrorMessage() =
    "An error occurred while saving current host in repository"
