/*
 * Bundles everything a waterfall request carries into one immutable value: session and placement
 * identifiers, ad type and lifecycle, prebid bid results, a free-form stats map, app, device,
 * user, consent and app status details. The banner size and the last four properties are nullable,
 * so they can be left out when not available.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CachesState
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionReportsMap
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.Debugging

/**
 * As a data class it gets equals, hashCode, toString and copy over all twenty-one properties; copy
 * is shallow, so a copied request shares the same stats map and nested objects.
 */
internal data class WaterfallRequest(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val type: AdType,
    val placementId: String,
    val lifecycleId: String,
    val adLifecycle: AdLifecycle,
    val customProperties: CustomProperties,
    val bidResults: BidResults,
    val stats: Map<String, Any>,
    val bannerSize: Banner.Size?,
    val appDetails: AppDetails,
    val device: Device,
    val userProperties: UserProperties,
    val appStatus: AppStatus,
    val consent: CmpEnrichedConsent,
    val globalStatsReport: GlobalStatsReport,
    val sessionScope: SessionScope?,
    val cachesState: CachesState?,
    val behavioralStatsReportTimeSeries: SessionReportsMap?,
    val debugging: Debugging?,
)
