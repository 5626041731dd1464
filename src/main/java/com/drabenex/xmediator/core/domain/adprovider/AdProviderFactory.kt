/*
 * Picks, for each placement, between a repository-backed provider and a manual one. Banners skip
 * the repository unless the banner toggle is on. For every other case,
 * PlacementAvailabilityChecker decides. Repository providers take the registry's service for the
 * cache type, while each manual provider gets a new AdResolver built from the manual dependencies.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.PlacementAvailabilityChecker
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdDependencies
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdResolver
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class AdProviderFactory(
    private val adRepositoryServiceFactory: AdRepositoryRegistry,
    private val adPlacementResolverFactory: ManualAdDependencies,
    private val coroutineDispatchers: CoroutineDispatchers
) {

    fun create(adCacheType: AdCacheType, placementId: String): AdProvider {
        // Example: a banner with the toggle off yields false without asking the checker; a banner
        // with the toggle on, or any other type, goes to the checker.
        val placementIsInRepository = if (isBanner(adCacheType) && !XMediatorToggles.adRepositoryBannerEnabled) {
            false
        } else {
            PlacementAvailabilityChecker(adCacheType).isAvailable(placementId)
        }
        return if (placementIsInRepository) {
            RepositoryAdProvider(
                adRepositoryService = adRepositoryServiceFactory.getRepository(adCacheType),
                adCacheType = adCacheType,
                coroutineDispatchers = coroutineDispatchers
            )
        } else {
            // A fresh AdResolver is built on every create call; nothing is cached here.
            ManualAdProvider(
                adPlacementResolver = AdResolver(
                    adPlacementResolverFactory.application,
                    adPlacementResolverFactory.adManualResolveWaterfallFactory,
                    adCacheType,
                    adPlacementResolverFactory.adLifecycleFactory,
                    adPlacementResolverFactory.coroutineDispatchers
                ),
                adCacheType = adCacheType
            )
        }
    }

    /**
     * The cache type is converted to an AdType first, since the banner check compares ad types.
     */
    private fun isBanner(adCacheType: AdCacheType) = adCacheType.toAdType() == AdType.BANNER
}
