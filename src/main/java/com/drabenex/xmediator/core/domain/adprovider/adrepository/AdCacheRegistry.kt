/*
 * Hands out one AdCache per ad cache type, building it on first request and reusing it afterwards,
 * keyed by the type's string form. Each new cache wraps one of six fixed backing stores chosen by
 * format and by subtype or size, and takes its size limit from the initialization config.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType.AdSubtype
import com.drabenex.xmediator.core.domain.cache.NamedConcurrentCache
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import java.util.concurrent.ConcurrentHashMap

internal object AdCacheRegistry {

    private val interstitialCache = NamedConcurrentCache<CacheableAd>("Interstitial")
    private val rewardedCache = NamedConcurrentCache<CacheableAd>("Rewarded")
    private val appOpenCache = NamedConcurrentCache<CacheableAd>("AppOpen")
    private val bannerPhoneCache = NamedConcurrentCache<CacheableAd>("BannerPhone")
    private val bannerTabletCache = NamedConcurrentCache<CacheableAd>("BannerTablet")
    private val bannerMrecCache = NamedConcurrentCache<CacheableAd>("BannerMrec")

    private val cachesByType: ConcurrentHashMap<String, AdCache> = ConcurrentHashMap()

    fun getCache(adCacheType: AdCacheType): AdCache {

        // Lookup by toString means two type objects with the same string form share one cache.
        cachesByType[adCacheType.toString()]?.let {
            return it
        }

        val cache = when (adCacheType) {
            is AdCacheType.FullscreenFormat -> when (adCacheType.subtype) {
                AdSubtype.InterstitialSubtype -> interstitialCache
                AdSubtype.RewardedSubtype -> rewardedCache
                AdSubtype.AppOpenSubtype -> appOpenCache
            }
            is AdCacheType.BannerFormat -> when (adCacheType.size) {
                Banner.Size.Tablet -> bannerTabletCache
                Banner.Size.Mrec -> bannerMrecCache
                else -> bannerPhoneCache
            }
        }
        // Config is read only when the cache is first built; later config changes do not reach an
        // already created cache.
        val config = InitializationState.adProviderConfig.adTypeConfigs
            .firstOrNull { it.adCacheType.toString() == adCacheType.toString() }?.cacheConfiguration

        // Example: with no matching type config, or one without cacheConfiguration, the limit is
        // 10.
        val maxSize = config?.max ?: 10

        val adCache = AdCache2(
            instanceCache = cache,
            maxSize = maxSize,
            adCacheType = adCacheType
        )

        cachesByType[adCacheType.toString()] = adCache

        return adCache
    }
}
