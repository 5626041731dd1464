package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheSize
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.RetryPolicy
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.logInfo
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdResolver
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.domain.SemaphoreLimiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class AdRepository3(
    private val cacheType: AdCacheType,
    private val adPlacementResolver: AdResolver,
    private val adPlacementProviderFactory: AdCacheRequest,
    coroutineDispatchers: CoroutineDispatchers,
    adCacheService: AdCache
) : AdCache.AdCacheListener {
    private val buffer = BannerBufferFactory.createBannerBuffer(coroutineDispatchers, cacheType)
    private val limiter = SemaphoreLimiter()
    private val responseTag = "$cacheType(filler)"
    private var filler: AdLoadScheduler
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.computation)

    init {
        val retry = RetryPolicy(1000L, 2, 2)
        filler = AdLoadScheduler(
            config = AdTypeConfig(
                complianceEagerlyLoadPlacements = emptyList(),
                localEagerlyLoadPlacements = emptyList(),
                cacheSize = CacheSize(0, 0),
                retry = retry,
                concurrency = Concurrency(0),
                cacheType = cacheType
            ),
            adCacheService = adPlacementProviderFactory.adCacheService,
            cacheType = adPlacementProviderFactory.adCacheType,
            retryBackoff = RetryBackoff(retry)
        )
        adCacheService.addListener(this)
    }

    override fun onRemoved(adInstanceInfo: AdInstanceInfo) {
        scope.launch {
            limiter.load("") {
                filler.markReady(adInstanceInfo.placementId)
                refillBuffer()
            }
        }
    }

    // Loads each placement picked by the filler, or waits for the next retry when none is picked.
    private suspend fun refillBuffer() {
        buffer.cancel("RetryService is canceled")
        val placementIds = filler.nextPlacementsToLoad()
        if (placementIds != null) {
            placementIds.forEach { placementId ->
                scope.launch { loadPlacement(placementId) }
            }
        } else {
            processNextRetry()
        }
    }

    suspend fun loadAds(
        request: AdTypeConfig
    ) {
        logInfo(responseTag) { "start filler with $request" }
        filler = AdLoadScheduler(
            config = request,
            adCacheService = adPlacementProviderFactory.adCacheService,
            cacheType = adPlacementProviderFactory.adCacheType,
            retryBackoff = RetryBackoff(request.retry)
        )
        limiter.load("") { refillBuffer() }
    }

    private fun scheduleRetry(backOff: Duration2) {
        logInfo(responseTag) { "waiting to retry ${backOff.millis.milliseconds.inWholeSeconds} seconds" }
        buffer.schedule(backOff.millis) {
            limiter.load("") { refillBuffer() }
        }
    }

    suspend fun onLoadSuccess(placementId: String) {
        logInfo(responseTag) { "load success $placementId" }
        filler.onSuccess(placementId)
    }

    suspend fun onLoadFailure(placementId: String, result: FillResult) {
        logInfo(responseTag) { "load failure $placementId with error $result" }
        if (result is FillResult.NoFill) {
            filler.onNoFill(placementId)
        } else {
            filler.onError(placementId)
        }
    }

    // Loads a single placement and reports the outcome back to the filler.
    private suspend fun loadPlacement(placementId: String) {
        val failure = adPlacementResolver.load(placementId)
        if (failure == null) {
            onLoadSuccess(placementId)
        } else {
            onLoadFailure(placementId, failure)
        }
    }

    private suspend fun processNextRetry() {
        val backOff = filler.nextBackoffDelay()
        backOff?.let { scheduleRetry(backOff) }
    }

}
