/*
 * Keeps an ad cache topped up by driving an AdLoadScheduler, here called the filler. Cache
 * removals, new configurations, fill requests, closes, finished loads and elapsed retries all do
 * their work under the shared limiter. Most of them end in refillBuffer, which cancels any pending
 * retry, asks the filler which placements to load and launches those loads on this repository's
 * own scope. When the filler picks nothing, a backoff timer on the buffer triggers the next refill
 * instead. Until loadAds runs, the filler holds an empty placeholder configuration.
 */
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
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class AdRepository3(
    private val cacheType: AdCacheType,
    internal val adPlacementResolver: AdResolver,
    private val adPlacementProviderFactory: AdCacheRequest,
    coroutineDispatchers: CoroutineDispatchers,
    adCacheService: AdCache
) : AdCache.AdCacheListener {
    /**
     * Used here only as a cancellable timer for the single pending retry.
     */
    private val buffer = createBannerBuffer(coroutineDispatchers, cacheType)
    internal val limiter = SemaphoreLimiter()
    internal val responseTag = "$cacheType(filler)"
    /**
     * Replaced on every loadAds call, so callbacks and retries always act on the latest scheduler.
     */
    internal var filler: AdLoadScheduler
    /**
     * The SupervisorJob keeps one failing load from cancelling sibling loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.default)

    init {
        // The placeholder configuration has no eager or lazy placements and a zero cache size, so
        // nothing loads before loadAds.
        val retry = RetryPolicy(1000L, 2, 2)
        filler = AdLoadScheduler(
            config = AdTypeConfig(
                eagerPlacements = emptyList(),
                lazyPlacements = emptyList(),
                cacheConfiguration = CacheSize(0, 0),
                retry = retry,
                concurrency = Concurrency(0),
                adCacheType = cacheType
            ),
            adCacheService = adPlacementProviderFactory.adCacheService,
            cacheType = adPlacementProviderFactory.adCacheType,
            retryBackoff = RetryBackoff(retry)
        )
        // Registering lets onRemoved reload a placement whose ad left the cache.
        adCacheService.addListener(this)
    }

    override fun onRemoved(adInstanceInfo: AdInstanceInfo) {
        // A coroutine is launched because this listener callback is not suspending. markReady runs
        // before the refill so the removed placement can be picked again.
        scope.launch {
            limiter.load("") {
                filler.markReady(adInstanceInfo.placementId)
                refillBuffer()
            }
        }
    }

    // Loads each placement picked by the filler, or waits for the next retry when none is picked.
    internal suspend fun refillBuffer() {
        // Dropping the pending timer means a refill from any event replaces the scheduled retry
        // rather than adding a second one.
        buffer.cancel("RetryService is canceled")
        val placementIds = filler.nextPlacementsToLoad()
        if (placementIds != null) {
            // Each load gets its own coroutine, so refillBuffer returns at once and the limiter is
            // released while ads load.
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
        // Any state held by the previous filler, such as retry progress, is discarded.
        filler = AdLoadScheduler(
            config = request,
            adCacheService = adPlacementProviderFactory.adCacheService,
            cacheType = adPlacementProviderFactory.adCacheType,
            retryBackoff = RetryBackoff(request.retry)
        )
        limiter.load("") { refillBuffer() }
    }

    // An ad was requested for the placement: a lazy placement starts loading.
    suspend fun fill(placementId: String) {
        limiter.load("") { FillAdCoroutine(this, placementId).invoke() }
    }

    // An ad of the placement was closed or failed to show.
    suspend fun closeInternal(placementId: String) {
        limiter.load("") {
            logInfo(responseTag) { "close $placementId" }
            // Behind this toggle, a close restarts the retry sequence before refilling.
            if (XMediatorToggles.adRepositoryResetRetryOnClose) {
                filler.resetRetry()
            }
            refillBuffer()
        }
    }

    private fun scheduleRetry(backOff: Duration2) {
        // For example, a backoff of 2500 ms logs as 2 seconds, because inWholeSeconds truncates.
        logInfo(responseTag) { "waiting to retry ${backOff.millis.milliseconds.inWholeSeconds} seconds" }
        buffer.schedule(backOff.millis) {
            // The timer fires outside the limiter, so it must reacquire the limiter before
            // touching the filler.
            limiter.load("") { refillBuffer() }
        }
    }

    suspend fun onLoadSuccess(placementId: String) {
        logInfo(responseTag) { "load success $placementId" }
        filler.onSuccess(placementId)
    }

    suspend fun onLoadFailure(placementId: String, result: FillResult) {
        logInfo(responseTag) { "load failure $placementId with error $result" }
        // No-fill results and other failures are reported separately so the filler can treat them
        // differently.
        if (result is FillResult.NoFill) {
            filler.onNoFill(placementId)
        } else {
            filler.onError(placementId)
        }
    }

    // Loads a single placement and reports the outcome back to the filler.
    private suspend fun loadPlacement(placementId: String) {
        // The resolver call runs outside the limiter so that several placements can load at once.
        // A null result means success.
        val failure = adPlacementResolver.load(placementId)
        limiter.load("") {
            if (failure == null) {
                onLoadSuccess(placementId)
            } else {
                onLoadFailure(placementId, failure)
            }
            refillBuffer()
        }
    }

    private suspend fun processNextRetry() {
        val backOff = filler.nextBackoffDelay()
        // A null delay schedules nothing, so the repository stays idle until the next event.
        backOff?.let { scheduleRetry(backOff) }
    }

}
