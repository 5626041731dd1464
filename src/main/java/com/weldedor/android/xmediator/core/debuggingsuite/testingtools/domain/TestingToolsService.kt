/*
 * Picks the testing tools to offer by keeping each tool from TestingToolsRepository, in that
 * repository's order, whose classnamePrefix begins the classname of at least one partner in
 * X3MNetworkRepository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.repository.TestingToolsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository

internal class TestingToolsService(
    private val networkRepository: X3MNetworkRepository,
    private val testingToolsRepository: TestingToolsRepository,
) {
    // The tools of the networks among the partners of the SDK init response
    fun getAvailableTools(): List<TestingTool> {
        val partners = networkRepository.partners
        // A partner classname such as com.drabenex.xmediator.mediation.applovin.SomeAdapter keeps
        // MaxTestingTool, and an empty partner list keeps no tools.
        return testingToolsRepository.get().filter { tool ->
            partners.any { it.classname.startsWith(tool.classnamePrefix) }
        }
    }
}
