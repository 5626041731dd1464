package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.banner.RefreshDelay
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle

data class Waterfall(
    val id: String,
    val adLifecycle: AdLifecycle,
    val instances: ArrayList<InstanceInfo>,
    val fastImpressionInstances: ArrayList<InstanceInfo>?,
    val confidenceThreshold: Int,
    val confidenceTimeout: Long,
    val autoRefresh: RefreshDelay,
    val notifyParams: Map<String, Any?>?,
    val nextPhase: Phase?,
    val serverBidsInstanceCaching: Boolean,
    val waterfallInfo: WaterfallInfo,
)
