package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall

/**
 * Lambda to perform a timed waterfall request.
 *
 * @param owner Reference to the owning WaterfallLoader instance.
 * @param prebidRequest The prebid request data.
 * @param parameters A map of parameters for the waterfall request.
 * @param resultEntity The internal load result entity.
 * @param resultState The result state for the waterfall request.
 */
internal class TimedWaterfallRequestLambda(
    private val owner: WaterfallLoader,
    private val prebidRequest: BidResults,
    private val parameters: Map<String, Any>,
    private val resultEntity: InternalLoadResult,
    private val resultState: Phase,
) {
    suspend operator fun invoke(): Either<FillResult.RequestError, Waterfall> {
        // The request is built from the earlier load result and its phase, outside the timed span.
        val request = owner.waterfallRequestFactory.fetchWaterfallResult(
            resultEntity,
            resultState,
            prebidRequest,
            owner.customProperties,
            extras = parameters
        )

        // Only the repository load is timed. For example, a start of 2000 and an end of 2300
        // record 300 ms.
        val startTime = owner.timeProvider.nowMillis()
        val result = owner.repository.load(request)
        val diff = owner.timeProvider.nowMillis() - startTime

        // Latency is recorded whether the load fails or succeeds.
        owner.statsRepository.recordLatency(diff)

        // A repository error becomes FillResult.RequestError, and a success keeps its Waterfall
        // value.
        return when (result) {
            is Either.Error -> error(FillResult.RequestError(result.error))
            is Either.Success -> success(result.value)
        }
    }
}
