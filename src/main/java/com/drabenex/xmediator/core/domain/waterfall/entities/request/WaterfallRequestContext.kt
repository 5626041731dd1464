package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CachesState
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionReportsMap
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInfo
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

/** The request for the next phase of a waterfall: the previous phase's result plus the current session state. */
internal data class WaterfallRequestContext(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val adType: AdType,
    val placementId: String,
    val lifecycleId: String,
    val adLifecycle: AdLifecycle,
    val customProperties: CustomProperties,
    val stats: Map<String, Any>,
    val appDetails: AppDetails,
    val device: Device,
    val userProperties: UserProperties,
    val consent: CmpEnrichedConsent,
    val globalStatsReport: GlobalStatsReport,
    val trackingInfo: SessionScope?,
    val adRepositoryItem: CachesState?,
    val nextPhase: Phase,
    val loadResult: InternalLoadResult,
    val cachedInstances: List<DiscardedCachedInstance>?,
    val waterfallInfo: WaterfallInfo?,
    val segmentationStats: SessionReportsMap?,
)
