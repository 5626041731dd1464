package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.TimeoutController
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState

/**
 * Executes an action during a waterfall process.
 *
 * @param actionRunner The AdapterLoader that loads the instance.
 * @param action The WaterfallInstanceResolutionInfo that contains action-specific configurations and properties.
 * @param request The WaterfallResolver providing request-specific configurations.
 */
internal class ActionRunLambda(
    private val actionRunner: AdapterLoader,
    private val action: WaterfallInstanceResolutionInfo,
    private val request: WaterfallResolver,
) {
    /**
     * Builds two fresh controllers on every call: the first is bounded by this adapter's
     * configured timeout, the second by the global initialization timeout, which is read from
     * InitializationState on each call.
     */
    suspend operator fun invoke() {
        val customProperties = request.customProperties
        val timePrimary = TimeoutController(action.adapterConfiguration.timeout)
        val timeSecondary = TimeoutController(Duration2(InitializationState.timeouts.initTimeout))
        actionRunner.load(action, request, timePrimary, timeSecondary, customProperties)
    }
}
