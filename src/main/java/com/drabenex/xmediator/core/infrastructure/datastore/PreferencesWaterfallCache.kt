/*
 * Keeps a trimmed copy of each placement's waterfall response in a Preferences DataStore as JSON
 * and reads it back as a WaterfallResponse. requestBid drops prebid-partner instances, copies the
 * remaining fields into a CachedWaterfallDTO and writes it under a string key equal to the
 * placement id. fetchBid reads that key, deserializes it and rebuilds a response with defaults for
 * the fields that were not stored. initialize empties the store, and an in-memory list of ids
 * makes repeat requestBid calls for the same placement return without writing.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.waterfall.actions.BidActions
import com.drabenex.xmediator.core.infrastructure.dto.ConfidenceDTO
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.repositories.StringListStorage
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class PreferencesWaterfallCache(
    private val dataStore: DataStore<Preferences>,
    private val prebidPartnersRepository: StringListStorage
) : BidActions {

    private val gson: Gson = Gson()

    /**
     * Lives only in memory, so a new instance writes again on the first requestBid for each
     * placement.
     */
    private val savedPlacementIds = arrayListOf<String>()

    override suspend fun initialize() {
        XMediatorLogger.info(WaterfallCacheTag.tag) { "Cache to clean" }
        // Clears every key in this DataStore, not only the entries this class wrote.
        dataStore.edit { it.clear() }
    }

    override suspend fun requestBid(placementId: String, waterfall: WaterfallResponse) {
        if (savedPlacementIds.contains(placementId)) {
            XMediatorLogger.info(WaterfallCacheTag.tag) { "PlacementId: $placementId already saved" }
            return
        }

        // Prebid partners are left out of the cached waterfall
        val instances = waterfall.instances.filterNot {
            // Names must match exactly: if the stored names hold "X", an instance named "X" is
            // left out.
            prebidPartnersRepository.getStoredNames().contains(
                it.name
            )
        }

        val cachedWaterfall = CachedWaterfallDTO(
            waterfallId = waterfall.waterfallId,
            autoRefresh = waterfall.autoRefresh,
            autoLoadDelay = waterfall.autoLoadDelay,
            confidenceThreshold = waterfall.confidence?.threshold,
            confidenceTimeout = waterfall.confidence?.timeout,
            instances = instances,
            // Without request caching, the params are flagged as coming from the cache
            notifyParams = waterfall.notifyParams?.let {
                if (XMediatorToggles.requestsCachingEnabled) {
                    it
                } else {
                    it + ("cached_waterfall" to true)
                }
            } ?: if (XMediatorToggles.requestsCachingEnabled) {
                emptyMap()
            } else {
                mapOf("cached_waterfall" to true)
            }
        )
        val jsonWaterfall = gson.toJson(cachedWaterfall)
        XMediatorLogger.info(WaterfallCacheTag.tag) { "Serialized waterfall: $jsonWaterfall" }

        // saveInPreferences logs a failed write instead of throwing, so the next line still runs.
        saveInPreferences(placementId, jsonWaterfall)
        savedPlacementIds.add(placementId)
        XMediatorLogger.info(WaterfallCacheTag.tag) { "Save placementId: $placementId" }
    }

    private suspend fun saveInPreferences(
        placementId: String,
        jsonWaterfall: String
    ) {
        try {
            // Because the key is the placement id itself, a second write for the same id replaces
            // the earlier JSON.
            dataStore.edit { it[stringPreferencesKey(placementId)] = jsonWaterfall }
        } catch (e: Exception) {
            XMediatorLogger.error(WaterfallCacheTag.tag) { "An error occurred while saving waterfall in cache" }
            XMediatorLogger.debug(WaterfallCacheTag.tag) { "exception: ${e.message}" }
        }
    }

    /**
     * Reads one snapshot of the store, and both a missing key and JSON that fails to parse give
     * null.
     */
    override suspend fun fetchBid(placementId: String): WaterfallResponse? =
        dataStore.data.map { it[stringPreferencesKey(placementId)] }.firstOrNull()
            ?.let {
                try {
                    gson.fromJson(it, CachedWaterfallDTO::class.java).toWaterfallResponse()
                } catch (e: Exception) {
                    XMediatorLogger.error(WaterfallCacheTag.tag) {
                        "An error occurred deserializing cached waterfall for placementId: $placementId"
                    }
                    null
                }
            }

}

/**
 * Confidence is rebuilt only when both timeout and threshold were stored. Fields the DTO does not
 * carry are reset: no fast impression instances, no next phase, server bid caching off, and
 * cacheReason set to "cb".
 */
private fun CachedWaterfallDTO.toWaterfallResponse(): WaterfallResponse =
    WaterfallResponse(
        waterfallId = waterfallId,
        autoRefresh = autoRefresh,
        autoLoadDelay = autoLoadDelay,
        confidence = if (confidenceTimeout != null && confidenceThreshold != null) {
            ConfidenceDTO(
                confidenceTimeout,
                confidenceThreshold,
            )
        } else {
            null
        },
        instances = instances,
        notifyParams = notifyParams,
        fastImpressionInstances = emptyList(),
        nextPhase = null,
        serverBidsInstanceCaching = false,
        cacheReason = "cb"
    )
