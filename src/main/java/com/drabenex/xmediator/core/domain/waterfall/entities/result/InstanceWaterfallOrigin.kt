/*
 * Records the placement, waterfall, lifecycle and origin type an instance came from.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

data class InstanceWaterfallOrigin(
    val placementId: String,
    val waterfallId: String,
    val lifecycleId: String,
    val type: OriginType
)
