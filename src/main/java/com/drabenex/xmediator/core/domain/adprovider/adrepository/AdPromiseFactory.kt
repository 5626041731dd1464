/*
 * Builds the result returned on a cache hit by reading the cache's first ad and wrapping its load
 * result in either a banner or a fullscreen wrapper. Both creators use the same AdCache and build
 * their log message lazily. Each returns null when the cache has no first ad.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd

/**
 * adCacheType is public so a cache observer can choose which of the two creators to call.
 */
internal class AdPromiseFactory(
    private val cacheService: AdCache,
    val adCacheType: AdCacheType
) {

    internal fun createBannerPromise(): CachedLoadResult? {
        val nextAdDetails = cacheService.getFirstAd()
        AdRepositoryLogs.logDebug("") { describeCacheHitMessage(nextAdDetails) }
        // An empty cache gives null here, and the caller turns that null into an error result.
        return nextAdDetails?.let {
            CachedLoadResult(
                cacheService = cacheService,
                loadResult = it.internalLoadResult
            )
        }
    }

    /**
     * onExpired is passed on to the fullscreen wrapper, which calls it for each stale cached ad
     * that it skips.
     */
    internal fun createFullscreenPromise(onExpired: ((CacheableAd) -> Unit)?): AdPromiseFullscreen? {
        val nextAdDetails = cacheService.getFirstAd()
        AdRepositoryLogs.logDebug("") { describeCacheHit(nextAdDetails) }
        return nextAdDetails?.let {
            AdPromiseFullscreen(
                cacheService = cacheService,
                internalLoadResult = it.internalLoadResult,
                onExpired = onExpired
            )
        }
    }

    private fun describeCacheHitMessage(details: CacheableAd.CacheAdDetails?): String {
        return "onCacheChange: cache hit with ${details?.internalLoadResult?.firstSuccess?.information}"
    }

    private fun describeCacheHit(details: CacheableAd.CacheAdDetails?): String {
        return "onCacheChange: cache hit with ${details?.internalLoadResult?.firstSuccess?.information}"
    }
}
