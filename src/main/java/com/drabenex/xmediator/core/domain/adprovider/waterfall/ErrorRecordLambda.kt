/*
 * As a suspend callback, records a load failure and moves the waterfall to its next step, but only
 * while the resolver is unfinished and the failure matches its current action.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.isSameInstance
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome

internal class ErrorRecordLambda(
    private val resolver: WaterfallResolver,
    private val failure: LoadOutcome.LoadFailure,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (resolver.isFinished) return

        val isSameInstance = failure.resolutionInfo.isSameInstance(
            resolver.waterfallResolverHelper.currentAction.get()?.resolutionInfo,
            resolver.logId,
        )
        // A failure from any other instance is ignored, so it cannot skip the instance now being
        // tried.
        if (isSameInstance) {
            resolver.waterfallResolverHelper.recordFailure(failure)
            resolver.resolveNext()
        }
    }
}
