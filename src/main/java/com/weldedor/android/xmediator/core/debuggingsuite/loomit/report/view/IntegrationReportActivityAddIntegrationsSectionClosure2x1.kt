/*
 * Receives initialization statuses from a flow and, for each one, writes a debug log under the
 * debugging-suite category and then passes the status to the activity's
 * handleInitializationStatus.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.flow.FlowCollector

internal class IntegrationReportActivityAddIntegrationsSectionClosure2x1(
    private val activity: IntegrationReportActivity
) : FlowCollector<InitializationStatus> {

    override suspend fun emit(value: InitializationStatus) {
        // The log is written before the hand-off, so the message appears even if handling the
        // status throws.
        XMediatorLogger.debug(Category.debuggingSuite, ::loadingInitializationStatusMessage)
        activity.handleInitializationStatus(value)
    }

    private fun loadingInitializationStatusMessage(): String {
        return "loading initializationStatus"
    }
}
