/*
 * Chooses which cached ad a fullscreen request will use, and makes that choice only when asked.
 * The wrapper starts with a no-fill adapter and the load result of the cache's first ad. Each read
 * of secondaryLoadable asks the cache for its last ad and reports, destroys and skips fullscreen
 * ads whose adapter is not ready. It then swaps both the adapter and the load result to the first
 * usable ad it finds. Because primaryLoadable and loadResult return whatever the latest
 * secondaryLoadable read stored, the order of reads changes what they return.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdPromiseFullscreen(
    private val cacheService: AdCache,
    private var internalLoadResult: InternalLoadResult,
    private val onExpired: ((CacheableAd) -> Unit)?
) : LoadableAdResult {

    /**
     * Until a read of secondaryLoadable finds a usable cached ad, primaryLoadable returns this
     * no-fill adapter.
     */
    private var adapter: Loadable = NoFillAdapter()
    override val primaryLoadable: Loadable get() = adapter
    override val loadResult: InternalLoadResult get() = internalLoadResult

    /**
     * Every read searches the cache again. If the search finds nothing, the adapter and load
     * result from the previous read are kept.
     */
    override val secondaryLoadable: Loadable get() {
        findAvailableResult()?.cacheLoadInfo?.let { loadInfo ->
            adapter = loadInfo.adapter
            internalLoadResult = loadInfo.internalLoadResult
        }

        XMediatorLogger.debug(Category.adRepository) { describeCacheCall() }

        return adapter
    }

    // Fullscreen ads that are no longer ready are reported, destroyed and skipped.
    private tailrec fun findAvailableResult(): CacheableAd? {
        // The recursion stops when getLastAd returns null. Being tailrec, a long run of skipped
        // ads does not deepen the stack.
        val lastAd: CacheableAd = cacheService.getLastAd() ?: return null
        val adType = lastAd.cacheLoadInfo.internalLoadResult.adType

        return when (adType) {
            // Banner ads are accepted without any readiness check.
            AdType.BANNER -> lastAd
            AdType.INTERSTITIAL, AdType.REWARDED, AdType.APP_OPEN -> {
                // An adapter that is not Showable gives null here, so it is treated the same as
                // one that is not ready.
                if ((lastAd.cacheLoadInfo.adapter as? Showable)?.isReady() == true) {
                    lastAd
                } else {
                    // onExpired runs before destroy, so the callback receives the ad before its
                    // adapter is torn down.
                    onExpired?.invoke(lastAd)

                    XMediatorLogger.warning(Category.adRepository) {
                        describeUnavailable(
                            lastAd,
                            adType
                        )
                    }
                    lastAd.cacheLoadInfo.adapter.destroy()
                    // Tries the cache's last ad again after this one has been discarded.
                    findAvailableResult()
                }
            }
        }
    }

    private fun describeUnavailable(
        lastAd: CacheableAd?,
        adType: AdType?
    ) = " $adType - no longer available $lastAd"

    private fun describeCacheCall() = "AdPromiseFullscreen calling cacheService"
}
