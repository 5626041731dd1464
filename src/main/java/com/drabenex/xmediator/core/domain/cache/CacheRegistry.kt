/*
 * Maps an ad type, and for banners a size, to an instance cache. When the initialization state
 * holds a cache entry for that slot, it builds a WaterfallInstanceCache over one of six shared
 * configuration caches, capped at the entry's capacity. Otherwise it returns the container's
 * instanceCacheCleaner. The shared caches live in the companion, so every WaterfallInstanceCache
 * built for the same slot reads and writes the same items, while each call still creates a new
 * wrapper.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableConfiguration
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState

/**
 * Holds the configuration caches for each ad type.
 */
internal class CacheRegistry(instanceCachingConfigurationProvider: CacheMarker) {

    fun getInstanceCaching(adType: AdType, size: Banner.Size?): InstanceCache {
        val cacheEntry =
            InitializationState.cacheEntry?.configurations?.get(
                when (adType) {
                    AdType.APP_OPEN -> AdCacheType.appOpen
                    AdType.INTERSTITIAL -> AdCacheType.interstitial
                    AdType.REWARDED -> AdCacheType.rewarded
                    // Banner sizes other than Mrec and Tablet, including a null size, fall back to
                    // the phone slot; the second when below makes the same choice, so the
                    // configuration and the cache stay paired.
                    AdType.BANNER -> when (size) {
                        Banner.Size.Mrec -> AdCacheType.mrec
                        Banner.Size.Tablet -> AdCacheType.tablet
                        else -> AdCacheType.phone
                    }
                }
            )

        // A null here, whether cacheEntry, its configurations or the slot's key is absent, returns
        // instanceCacheCleaner instead of a size-capped cache.
        return if (cacheEntry == null) {
            DependencyContainer.instanceCacheCleaner
        } else {
            val cache = when (adType) {
                AdType.INTERSTITIAL -> interstitialConfigCache
                AdType.REWARDED -> rewardedConfigCache
                AdType.APP_OPEN -> appOpenConfigCache
                AdType.BANNER -> when (size) {
                    Banner.Size.Mrec -> bannerMrecConfigCache
                    Banner.Size.Tablet -> bannerTabletConfigCache
                    else -> bannerPhoneConfigCache
                }
            }

            WaterfallInstanceCache(
                configurationCache = cache,
                discardedCachedInstancesRepository = DependencyContainer.instanceCache,
                maxSize = cacheEntry.capacity
            )
        }
    }

    companion object {
        val interstitialConfigCache = NamedConcurrentCache<CacheableConfiguration>("Interstitial_Config")
        val rewardedConfigCache = NamedConcurrentCache<CacheableConfiguration>("Rewarded_Config")
        val appOpenConfigCache = NamedConcurrentCache<CacheableConfiguration>("AppOpen_Config")
        val bannerPhoneConfigCache = NamedConcurrentCache<CacheableConfiguration>("BannerPhone_Config")
        val bannerTabletConfigCache = NamedConcurrentCache<CacheableConfiguration>("BannerTablet_Config")
        val bannerMrecConfigCache = NamedConcurrentCache<CacheableConfiguration>("BannerMrec_Config")
    }
}
