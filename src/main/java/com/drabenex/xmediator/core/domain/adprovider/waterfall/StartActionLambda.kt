package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.SuspendAction

/**
 * Executes a suspending action within a waterfall process.
 *
 * @param action The SuspendAction to be executed.
 */
internal class StartActionLambda(
    private val action: SuspendAction,
) {
    /**
     * Lets the action be invoked like a suspending function.
     */
    suspend operator fun invoke() {
        action.run()
    }
}
