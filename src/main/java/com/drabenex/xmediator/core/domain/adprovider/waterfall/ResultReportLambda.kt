package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall

/**
 * Handles the logging and processing of waterfall results.
 *
 * @param waterfallService Reference to the owning WaterfallLoader instance.
 * @param resultEntity The waterfall result entity.
 */
internal class ResultReportLambda(
    private val waterfallService: WaterfallLoader,
    private val resultEntity: Waterfall,
) {
    suspend operator fun invoke(): WaterfallInstancesResult? {
        // Logging runs before the fast-impression attempt, so the instances are logged whatever
        // that attempt returns.
        waterfallService.logWaterfallInstances(resultEntity, resultEntity.fastImpressionInstances)
        // A null result is passed to the caller unchanged.
        return waterfallService.tryFastFirstImpression(resultEntity)
    }
}
