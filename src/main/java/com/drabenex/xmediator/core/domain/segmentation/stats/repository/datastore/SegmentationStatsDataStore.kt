/*
 * Persists the session configuration as one Gson JSON string in a Preferences DataStore. Loading
 * reads the first Preferences snapshot through MappedPreferencesFlow, then parses the string into
 * SessionConfigurationJson and converts it. Saving maps the configuration into that JSON class and
 * writes it inside an edit transaction. Parse and serialization failures are logged as warnings
 * rather than thrown.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SegmentationStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.segmentation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.firstOrNull

internal class SegmentationStatsDataStore(
    private val dataStore: DataStore<Preferences>,
    private val gson: Gson
) : SegmentationStatsRepository {

    companion object {
        /**
         * The whole configuration lives under this single key, and KeyValueCollector reads the
         * same key.
         */
        val SESSION_CONFIG_KEY = stringPreferencesKey("x3m_segmentation_session_config")
    }

    /**
     * Only the first snapshot is read, so later changes are not observed. A missing key or a parse
     * failure yields DEFAULT.
     */
    override suspend fun loadConfiguration(): SegmentationSessionConfiguration =
        MappedPreferencesFlow(dataStore.data)
            .firstOrNull()
            ?.let {
                try {
                    XMediatorLogger.debug(Category.segmentation) { saveJsonMessage(it) }

                    gson.fromJson(it, SessionConfigurationJson::class.java).toConfiguration()
                } catch (e: Exception) {
                    XMediatorLogger.warning(Category.segmentation) { readErrorMessage(e) }
                    // Returning null sends a parse failure to the DEFAULT fallback below.
                    null
                }
            } ?: SegmentationSessionConfiguration.DEFAULT

    override suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration) {
        // The catch sits inside the edit block, so a serialization failure is logged and the edit
        // completes with the key left unchanged.
        dataStore.edit { preferences ->
            try {
                val json = SessionConfigurationJson(
                    configuration.maxRecords,
                    configuration.maxRetentionTimeSeconds,
                    configuration.reportTimeframesSeconds,
                    configuration.intervalUpdateTimeMs
                )

                preferences[SESSION_CONFIG_KEY] = gson.toJson(json)
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.segmentation) { saveErrorMessage(e) }
            }
        }
    }

    private fun saveErrorMessage(e: Exception) = "Could not save configuration: ${e.message}"

    private fun readErrorMessage(e: Exception) = "Could not read configuration: ${e.message}"

    private fun saveJsonMessage(it: String) = buildString {
        append("Will save configuration json: ")
        append(it)
    }
}
