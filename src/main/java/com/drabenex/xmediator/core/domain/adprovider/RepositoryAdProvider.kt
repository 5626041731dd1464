/*
 * Serves ads for one cache type from an ad repository service. requestAd suspends until the
 * service resolves the ad. reportError instead launches work in the provider's own background
 * scope and returns immediately, asking the service to run for that placement.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryService
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class RepositoryAdProvider(
    private val adRepositoryService: AdRepositoryService,
    private val adCacheType: AdCacheType,
    coroutineDispatchers: CoroutineDispatchers
) : AdProvider {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later error reports
     * can still start.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.background)

    override suspend fun requestAd(adLoadData: AdLoadData): Either<FillResult, LoadableAdResult> {
        AdProviderLogger.logInfo { loadMessage(adLoadData) }
        return adRepositoryService.resolveAd(adLoadData)
    }

    override fun reportError(placementId: String) {
        // Fire-and-forget: the caller is not suspended, and any outcome of runForPlacement stays
        // inside this scope.
        scope.launch {
            AdProviderLogger.logInfo { closeMessage(placementId) }
            adRepositoryService.runForPlacement(placementId)
        }
    }

    /**
     * Although this method is reached from reportError, its message labels the event as a close.
     */
    private fun closeMessage(placementId: String) =
        "$adCacheType ad close- $placementId"

    private fun loadMessage(adLoadData: AdLoadData) =
        "$adCacheType ad repository load - ${adLoadData.placementId}"
}
