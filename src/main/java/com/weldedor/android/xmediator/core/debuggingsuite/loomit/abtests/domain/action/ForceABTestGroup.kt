/*
 * Passes a request to pin the A/B test with the given numeric id to one named group to
 * ABTestService.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

internal class ForceABTestGroup(private val abTestService: ABTestService) {
    suspend fun execute(id: Int, group: String) {
        abTestService.forceGroup(id, group)
    }
}
