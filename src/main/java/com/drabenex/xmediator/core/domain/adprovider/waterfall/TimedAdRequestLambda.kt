package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall

/**
 * Executes a timed ad request by loading an ad from the provided parameters and entity.
 * Records the duration of the ad request in the statistical repository.
 *
 * @param owner Reference to the owning WaterfallLoader instance.
 * @param prebidRequest The prebid request data.
 * @param parameters A map of parameters for the ad request.
 * @param entity The AdLifecycle entity.
 */
internal class TimedAdRequestLambda(
    private val owner: WaterfallLoader,
    private val prebidRequest: BidResults,
    private val parameters: Map<String, Any>,
    private val entity: AdLifecycle,
) {
    suspend operator fun invoke(): Either<FillResult.RequestError, Waterfall> {
        // Building the request happens before the clock starts, so it is not counted in the
        // recorded latency.
        val request = owner.waterfallRequestFactory.fetchWaterfall(
            entity,
            prebidRequest,
            owner.customProperties,
            extras = parameters
        )

        // Only the repository load is timed. For example, a start of 1000 and an end of 1250
        // record 250 ms.
        val startTime = owner.timeProvider.nowMillis()
        val result = owner.repository.load(request)
        val diff = owner.timeProvider.nowMillis() - startTime

        // Latency is recorded for both error and success results.
        owner.statsRepository.recordLatency(diff)

        // A repository error is wrapped as FillResult.RequestError, and a success value passes
        // through unchanged.
        return when (result) {
            is Either.Error -> error(FillResult.RequestError(result.error))
            is Either.Success -> success(result.value)
        }
    }
}
