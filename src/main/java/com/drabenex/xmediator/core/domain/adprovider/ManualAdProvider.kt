/*
 * Serves ads by resolving the placement directly through AdResolver on each request, logging the
 * cache type and placement id. It holds no per-placement state, so an error report has nothing to
 * act on.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdResolver
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult

internal class ManualAdProvider(
    private val adPlacementResolver: AdResolver,
    private val adCacheType: AdCacheType,
) : AdProvider {

    override suspend fun requestAd(adLoadData: AdLoadData): Either<FillResult, LoadableAdResult> {
        AdProviderLogger.logInfo { manualLoadMessage(adLoadData) }
        // The Either from the resolver is returned unchanged: a FillResult on the left, a
        // LoadableAdResult on the right.
        return adPlacementResolver.resolvePlacement(adLoadData)
    }

    /**
     * Unlike the repository provider, nothing is scheduled here after an error.
     */
    override fun reportError(placementId: String) {
        // No-op for manual loads
    }

    private fun manualLoadMessage(adLoadData: AdLoadData) =
        "$adCacheType ad manual load - ${adLoadData.placementId}"
}
