/*
 * Makes an instance the waterfall's current action, stamped with the current time, then either
 * finishes the resolution with an already loaded success or starts loading that instance. With the
 * legacy comparison toggle on, the success is used when both share an adapter configuration id.
 * Otherwise it is used when its instance value is at least the current instance's. The finishing
 * steps run in a new coroutine, inside the resolver's semaphore load block.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toInstanceValue
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.launch

internal class ResolveCurrentInstanceLambda(
    private val resolver: WaterfallResolver,
    private val resolutionInfo: WaterfallInstanceResolutionInfo,
) {
    suspend operator fun invoke() {
        val helper = resolver.waterfallResolverHelper
        helper.currentAction.set(CurrentWaterfallInstance(resolutionInfo, resolver.timeProvider.nowMillis()))
        // Reads back the action just set, and returns without loading anything if the reference is
        // null here.
        val current = resolver.waterfallResolverHelper.currentAction.get() ?: return

        val successResult = resolver.resolution?.successAdapterResult

        // An already loaded success is reused when it is worth at least as much as the current instance
        val shouldUseSuccess =
            if (successResult == null) {
                false
            } else if (XMediatorToggles.ffiLegacyComparisonEnabled) {
                current.resolutionInfo.adapterConfiguration.id == successResult.resolutionInfo.adapterConfiguration.id
            } else {
                successResult.toInstanceValue() >= current.resolutionInfo.toInstanceValue()
            }

        if (successResult != null && shouldUseSuccess) {
            if (XMediatorToggles.isInstanceCachingEnabled) {
                // With instance caching on, the helper's current instance, if there is one, is put
                // back at the front of the pending queue.
                helper.currentInstance?.let(helper.pendingQueue::addFirst)
            }

            resolver.logSuccess(successResult)
            resolver.coroutineScope.launch {
                resolver.semaphore.load("") {
                    // Checked again inside the load block, so nothing is recorded if another path
                    // has already finished the resolver.
                    if (resolver.isFinished) return@load

                    resolver.isFinished = true
                    resolver.waterfallResolverHelper.recordSuccess(
                        successResult,
                        resolver.timeProvider.nowMillis()
                    )
                    resolver.waterfallResolverHelper.removeLoading(successResult.resolutionInfo)
                    resolver.finishResolution()
                }
            }

            return
        }

        resolver.launchInstance(current.resolutionInfo)
    }
}
