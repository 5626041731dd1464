/*
 * Bundles what waterfall resolution works with: the waterfall, its adapter configurations, the
 * placement, the ad type, custom properties, the waterfall type, and a nullable
 * exhaustedResolution.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallType

/**
 * As a data class it gets value equality and copy(), so one field can be replaced while the others
 * are kept.
 */
internal data class WaterfallResolveData(
    val waterfall: Waterfall,
    val instances: List<WaterfallAdapterConfiguration>,
    val exhaustedResolution: WaterfallInstancesResult?,
    val placementId: String,
    val adType: AdType,
    val customProperties: CustomProperties,
    val waterfallType: WaterfallType,
)
