/*
 * Builds the A/B test list for display by joining each test from ABTestService with the
 * forced-group and default-group maps, both keyed by the test id as a string.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestUI

internal class GetABTests(private val abTestService: ABTestService) {

    suspend fun execute(): List<ABTestUI> {
        // A null map counts as empty, so no group is marked forced and each default falls back to
        // the test's own userGroup.
        val forcedGroups = abTestService.getForcedGroups() ?: emptyMap()
        val defaultGroups = abTestService.getDefaultGroups() ?: emptyMap()

        return abTestService.getList().map { abTest ->
            ABTestUI(
                id = abTest.id,
                name = abTest.name,
                userGroup = abTest.userGroup,
                defaultUserGroup = defaultGroups[abTest.id.toString()] ?: abTest.userGroup,
                groups = abTest.groups.map {
                    // For example, test id 7 reads key "7"; groups whose name equals that value
                    // are marked forced, and none are marked when the key is absent.
                    val firstForcedGroup = forcedGroups[abTest.id.toString()]
                    ABGroupUI(
                        name = it.name,
                        isForced = firstForcedGroup == it.name,
                        percent = it.percent,
                        mediatorsImages = it.mediators
                    )
                }
            )
        }
    }
}
