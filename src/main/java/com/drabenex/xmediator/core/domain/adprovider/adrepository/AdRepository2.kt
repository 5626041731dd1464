/*
 * Serves ad requests for one cache type by waiting for an ad to be added to the cache. resolveAd
 * suspends through wrapCallback, and startAdRequest registers a one-shot cache observer before
 * launching a fill for the placement on a background scope. When the cache reports an added ad,
 * the observer unregisters itself and asks the AdPromiseFactory for a banner or fullscreen result.
 * It then resumes the suspended caller, using FillResult.CacheError when the factory returns null.
 * Expired fullscreen ads lead to runForPlacement on the same scope, which hands off to the
 * filler's closeInternal.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdRepository2(
    coroutineDispatchers: CoroutineDispatchers,
    private val cacheService: AdCache,
    private val adRepositoryFillerService: AdRepository3,
    private val adPromiseFactory: AdPromiseFactory,
    adCacheType: AdCacheType
) : AdRepositoryService {

    private val logTag = "$adCacheType(adRepository) - refactor"
    /**
     * The SupervisorJob keeps one failing fill or close coroutine from cancelling the others
     * launched on this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + coroutineDispatchers.background)

    override suspend fun fetchAd(adTypeConfig: AdTypeConfig) {
        adRepositoryFillerService.loadAds(adTypeConfig)
    }

    override suspend fun resolveAd(adLoadData: AdLoadData): Either<FillResult, LoadableAdResult> {
        // The caller stays suspended until the observer created in startAdRequest resumes the
        // continuation.
        return wrapCallback(coroutineScope.coroutineContext) { startAdRequest(adLoadData, it) }
    }

    private fun describeGetAd(adLoadData: AdLoadData) = "getAd: $adLoadData"

    private fun startAdRequest(
        adLoadData: AdLoadData,
        continuation: SafeContinuation<Either<FillResult, LoadableAdResult>>
    ) {
        AdRepositoryLogs.logDebug(logTag) { describeGetAd(adLoadData) }
        // Each request gets its own observer, which holds that request's continuation.
        val cacheListener = AdRepositoryCacheObserver(
            adCacheService = cacheService,
            adPromiseFactory = adPromiseFactory,
            onClosed = {
                onAdClosed(
                    it
                )
            },
            callback = { resumeWithResult(continuation, it) }
        )

        // The listener is registered before the fill is launched, so an ad added by that fill
        // cannot arrive unobserved.
        cacheService.addListener(cacheListener)

        // The fill is not awaited, and its outcome reaches the caller only through the observer's
        // onAdded.
        coroutineScope.launch { adRepositoryFillerService.fill(adLoadData.placementId) }
    }

    override suspend fun runForPlacement(placementId: String) {
        AdRepositoryLogs.logDebug(logTag) { describeOnClose(placementId) }
        adRepositoryFillerService.closeInternal(placementId)
    }

    /**
     * Expiry callbacks are plain functions while runForPlacement suspends, so the close runs in a
     * coroutine launched on the repository scope.
     */
    private fun onAdClosed(cacheableAd: CacheableAd) {
        coroutineScope.launch {
            this@AdRepository2.runForPlacement(cacheableAd.cacheAdInfo.placementId)
        }
    }

    private fun resumeWithResult(
        continuation: SafeContinuation<Either<FillResult, LoadableAdResult>>,
        result: LoadableAdResult?
    ) {
        // A null result, for example when the cache holds no first ad at the moment the factory
        // reads it, becomes error(FillResult.CacheError) instead of a success.
        continuation.resume(result?.let { success(it) } ?: error(FillResult.CacheError))
    }

    private fun describeOnClose(placementId: String) = "#onClose $placementId"

    private inner class AdRepositoryCacheObserver(
        private val adCacheService: AdCache,
        private val adPromiseFactory: AdPromiseFactory,
        private val onClosed: (CacheableAd) -> Unit,
        private val callback: (LoadableAdResult?) -> Unit
    ) : AdCache.AdCacheListener {

        override fun onAdded(added: AdInstanceInfo) {
            AdRepositoryLogs.logDebug("") { describeAdded(added) }
            // The observer removes itself before building the result, so later cache additions
            // cannot resume the same continuation a second time.
            adCacheService.removeListener(this)

            // The when branch follows the factory's cache type. Its result, which may be null,
            // goes straight to the callback.
            when (adPromiseFactory.adCacheType) {
                is AdCacheType.BannerFormat -> adPromiseFactory.createBannerPromise()
                is AdCacheType.FullscreenFormat -> adPromiseFactory.createFullscreenPromise(
                    onExpired = { onClosed.invoke(it) }
                )
            }.let { callback.invoke(it) }
        }

        override fun toString(): String = "AdRepositoryCacheObserver"

        private fun describeAdded(added: AdInstanceInfo) = "onAdded: cache hit with $added"
    }
}
