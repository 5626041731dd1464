/*
 * Keeps the remote configuration as one JSON string in a preferences DataStore and serves its
 * circuit-breaker part through InitBidSource. fetchBids writes the whole map under
 * remoteConfigKey. fetchState and isReady later read the first snapshot, parse it into a map and
 * look at the "circuit_breaker" entry. Reads block the caller with runBlocking while the write
 * suspends, and failures are logged and turned into null, false or Unit.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.initialization.InitBidSource
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerConfigurationDTO
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

internal class RemoteConfigDataStore(internal val dataStore: DataStore<Preferences>) : InitBidSource {

    override fun fetchState(): CircuitBreakerConfigurationDTO? = readCache()
    override fun isReady(): Boolean = checkCache()

    /**
     * Returns null when there is no snapshot, the key is absent or parsing fails. Otherwise it
     * returns the circuit_breaker entry as the DTO.
     */
    private fun readCache() = runBlocking {
        val cache = dataStore.data.firstOrNull() ?: return@runBlocking null
        val cacheValue = cache[remoteConfigKey] ?: return@runBlocking null

        try {
            val parsed: Map<*, *>? = gson.fromJson(cacheValue, Map::class.java)
            // Gson turns nested objects into maps here, so the entry is written back to JSON and
            // parsed again into the DTO type.
            gson.toJson(parsed!!["circuit_breaker"]).let {
                gson.fromJson(it, CircuitBreakerConfigurationDTO::class.java)
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.remoteConfig) { readErrorMessage("circuit_breaker") }
            return@runBlocking null
        }
    }

    private fun checkCache() = runBlocking {
        val cache = dataStore.data.firstOrNull() ?: return@runBlocking false
        val cacheValue = cache[remoteConfigKey] ?: return@runBlocking false

        return@runBlocking try {
            val parsed: Map<*, *>? = gson.fromJson(cacheValue, Map::class.java)
            // True only when the stored JSON has a top-level circuit_breaker key, even if that
            // key's value is null. Parse errors give false.
            parsed!!.keys.contains("circuit_breaker")
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.remoteConfig) { checkErrorMessage("circuit_breaker") }
            false
        }
    }

    /**
     * Stores the entire map, not only circuit_breaker, and replaces any earlier value. Errors are
     * logged, not rethrown.
     */
    override suspend fun fetchBids(bids: Map<String, *>) = try {
        dataStore.edit { settings ->
            settings[remoteConfigKey] = gson.toJson(bids)
        }
        Unit
    } catch (exception: Exception) {
        XMediatorLogger.error(Category.remoteConfig) { saveErrorMessage() }
        XMediatorLogger.debug(Category.remoteConfig) { exceptionMessage(exception) }
        Unit
    }

    private fun readErrorMessage(parameterName: String) =
        "An error occurred while retreiving config $parameterName"

    private fun checkErrorMessage(parameterName: String) =
        "An error occurred while retreiving config $parameterName"

    private fun saveErrorMessage() = "An error occurred while saving remote config in repository"

    private fun exceptionMessage(exception: Exception) =
        "exception: $exception"

    internal val gson = Gson()

    companion object {
        internal val remoteConfigKey = stringPreferencesKey("remoteConfig")
    }
}
