package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.domain

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI

/** The A/B test whose group is forced, with the mediators of that group; null when none is forced. */
internal class GetABTestWithForcedGroupsAction(private val abTestService: ABTestService) {
    suspend fun execute(): ForcedABTestUI? {
        val forcedGroups = abTestService.getForcedGroups() ?: return null
        return abTestService.getList().firstNotNullOfOrNull { abTest ->
            forcedGroups[abTest.id.toString()]?.let { forcedGroup ->
                ForcedABTestUI(
                    abTestId = abTest.id,
                    group = forcedGroup,
                    mediators = abTest.groups.firstOrNull { it.name == forcedGroup }?.mediators.orEmpty()
                )
            }
        }
    }
}
