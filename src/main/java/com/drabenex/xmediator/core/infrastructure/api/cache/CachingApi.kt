/*
 * Wraps a waterfall API so that, while the caching toggle is on, first waterfall requests for a
 * placement are answered from an in-memory cache, and only misses reach the wrapped API. A
 * successful network response stores its TTL header in one repository and a mediation-only copy of
 * the waterfall in the other. Follow-up requests through postWaterfallNext are never cached.
 * Registering as a session listener lets initialization completion empty the waterfall cache.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.domain.initialization.InitializationCallback
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDTO
import com.drabenex.xmediator.core.utils.XMediatorToggles
import retrofit2.Response

internal class CachingApi(
    private val originalApi: WaterfallApi,
    private val cacheWaterfallRepository: WaterfallCacheRepository,
    private val cacheTtlWaterfallRepository: WaterfallCacheRepository,
    sessionManager: SessionManager
) : WaterfallApi, InitializationCallback {

    init {
        sessionManager.activeListeners.add(this)
    }

    /**
     * The toggle is read on each call, so with caching off nothing is cleared; only the waterfall
     * repository is cleared, while the TTL repository keeps its entries.
     */
    override fun onCompleted() {
        if (XMediatorToggles.requestsCachingEnabled) {
            cacheWaterfallRepository.clear()
        }
    }

    override suspend fun postWaterfall(
        body: WaterfallRequest,
        placementId: String,
        adType: String
    ): Response<WaterfallResponse> =

        if (XMediatorToggles.requestsCachingEnabled.not()) {
            originalApi.postWaterfall(body, placementId, adType)
        } else {
            // A hit comes back as a 200 response built from the cached body alone, without any of
            // the headers of the response it came from.
            getCachedWaterfall(placementId) ?: run {
                val response = originalApi.postWaterfall(body, placementId, adType)

                if (response.isSuccessful) {
                    // A missing header gives a null TTL, which makes saveTtl drop any earlier TTL
                    // and cached waterfall for that placement.
                    val ttl = response.headers()["x3m-cache-ttl"]?.toLong()
                    cacheTtlWaterfallRepository.saveTtl(placementId, ttl)

                    response.body()?.let { waterfall ->
                        // Only mediation instances are kept in the cached waterfall
                        val mediationInstances = waterfall.instances.filter { it.mode.equals("MEDIATION", ignoreCase = true) }
                        val mediationExclusive = WaterfallResponse.copyWithInstances(waterfall, mediationInstances)
                        cacheWaterfallRepository.saveWaterfall(placementId, mediationExclusive)
                    }
                }

                // The caller always gets the full network response; only the stored copy is
                // filtered down to mediation instances.
                response
            }
        }

    override suspend fun postWaterfallNext(
        body: WaterfallResultRequestDTO,
        placementId: String,
        adType: String
    ): Response<WaterfallResponse> =
        originalApi.postWaterfallNext(body, placementId, adType)

    private fun getCachedWaterfall(placementId: String): Response<WaterfallResponse>? =
        cacheWaterfallRepository.getWaterfall(placementId)?.let { Response.success(it) }
}
