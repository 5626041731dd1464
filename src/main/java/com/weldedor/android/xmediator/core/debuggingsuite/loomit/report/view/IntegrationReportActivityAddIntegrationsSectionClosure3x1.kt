/*
 * Receives lists of mediation entries from a flow and, for each emission, writes a debug log and
 * then passes the whole list to the activity's addMediationTabs.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.MediationInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.flow.FlowCollector

internal class IntegrationReportActivityAddIntegrationsSectionClosure3x1(
    private val activity: IntegrationReportActivity
) : FlowCollector<List<MediationInfoUI>> {

    override suspend fun emit(value: List<MediationInfoUI>) {
        XMediatorLogger.debug(Category.debuggingSuite, ::loadingViewModelMediatorsMessage)
        // This runs once per emission, so a flow that emits several lists calls addMediationTabs
        // several times, and an empty list is passed on unchanged.
        activity.addMediationTabs(value)
    }

    private fun loadingViewModelMediatorsMessage(): String {
        return "loading viewmodel mediators"
    }
}
