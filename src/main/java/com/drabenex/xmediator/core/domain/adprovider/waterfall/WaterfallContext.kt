package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.PlacementAvailabilityChecker
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.cache.CacheRegistry
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.waterfall.actions.AdRequestContext
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.NeverConfigurationCacheService

/**
 * Context for waterfall operations holding its factories, utilities and ad parameters
 */
internal class WaterfallContext(
    val adapterLoaderFactory: AdRequestContext,
    val adInstanceCacheServiceFactory: CacheRegistry,
    val timeMeasurementTimeProvider: Clock,
    val adRepositoryValidator: PlacementAvailabilityChecker,
    val uuid: String,
    val adType: AdType,
    val size: Banner.Size?
) {

    /**
     * Creates the resolver of one waterfall phase; a waterfall that disables instance caching gets
     * a cache that never returns instances.
     */
    fun create(placementId: String, instanceCacheEnabled: Boolean?): WaterfallResolver {
        // Only an explicit false disables caching; null keeps the type and size specific cache.
        val instanceCache = if (instanceCacheEnabled == false) {
            NeverConfigurationCacheService(DependencyContainer.instanceCache)
        } else {
            adInstanceCacheServiceFactory.getInstanceCaching(adType, size)
        }
        // Every resolver created here shares this context's clock, uuid and adapter loader
        // factory.
        return WaterfallResolver(timeMeasurementTimeProvider, uuid, adapterLoaderFactory, instanceCache)
    }
}
