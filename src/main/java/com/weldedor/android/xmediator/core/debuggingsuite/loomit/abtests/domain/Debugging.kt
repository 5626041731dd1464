package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

/** The A/B test groups forced in the debugging suite, sent with the init and waterfall requests. */
data class Debugging(
    val targetedABs: List<TargetedAB>,
    val excludeEps: Boolean,
) {
    data class TargetedAB(
        val id: Int,
        val group: String,
    )
}
