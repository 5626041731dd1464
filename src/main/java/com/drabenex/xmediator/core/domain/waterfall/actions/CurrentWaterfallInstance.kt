package com.drabenex.xmediator.core.domain.waterfall.actions

internal data class CurrentWaterfallInstance(
    val waterfallInstanceResolutionInfo: WaterfallInstanceResolutionInfo,
    val startTime: Long
)
