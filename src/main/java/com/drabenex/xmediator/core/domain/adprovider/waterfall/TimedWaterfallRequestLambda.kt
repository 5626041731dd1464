package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase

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
    suspend operator fun invoke(): Either<FillResult.RequestError, WaterfallResponse> {
        val request = owner.waterfallRequestFactory.create(
            resultEntity,
            resultState,
            prebidRequest,
            owner.customProperties,
            parameters = parameters
        )

        val startTime = owner.timeProvider.now()
        val result = owner.waterfallRepository.load(request)
        val diff = owner.timeProvider.now() - startTime

        owner.statsRepository.recordDuration(diff)

        return when (result) {
            is Either.Error -> error(FillResult.RequestError(result.error))
            is Either.Success -> success(result.value)
        }
    }
}
