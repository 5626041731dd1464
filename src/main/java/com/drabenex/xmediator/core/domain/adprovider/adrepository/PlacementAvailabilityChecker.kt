/*
 * Answers whether a placement id is listed, eager or lazy, for one cache type. It reads
 * InitializationState.adProviderConfig on every call, so the answer follows whatever configuration
 * is present at that moment.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Placement2
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheSize
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.RetryPolicy
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState

internal class PlacementAvailabilityChecker(
    private val adCacheType: AdCacheType,
) {

    /**
     * Builds Placement2(placementId, false, false) and relies on Placement2 equality to compare it
     * against the combined eager and lazy lists.
     */
    fun isAvailable(placementId: String): Boolean =
        getAdConfig().run {
            (eagerPlacements + lazyPlacements).contains(Placement2(placementId, false, false))
        }

    /**
     * Configs are matched by the string form of the cache type. When none matches, the default has
     * empty placement lists, so isAvailable returns false.
     */
    private fun getAdConfig(): AdTypeConfig =
        InitializationState.adProviderConfig.adTypeConfigs
            .firstOrNull { it.adCacheType.toString() == adCacheType.toString() }
            ?: AdTypeConfig(
                eagerPlacements = listOf(),
                lazyPlacements = listOf(),
                cacheConfiguration = CacheSize(2, 4),
                retry = RetryPolicy(3_000, 4, 2),
                concurrency = Concurrency(2),
                adCacheType = adCacheType
            )
}
