package com.drabenex.xmediator.core.domain.waterfall.actions

/**
 * Pairs an instance's resolution info with a start time value.
 */
internal data class CurrentWaterfallInstance(
    val resolutionInfo: WaterfallInstanceResolutionInfo,
    val startTime: Long
)
