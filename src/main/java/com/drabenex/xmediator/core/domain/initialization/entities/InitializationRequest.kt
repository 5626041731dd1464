/*
 * Gathers what an initialization call sends: session id, test and verbose flags, user properties,
 * app, device, status and consent details, stats reports and optional debugging data.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionReportsMap
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatus
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.Debugging

/**
 * No property has a default, so each must be given. Only placementIds,
 * behavioralStatsReportTimeSeries and debugging may be null, and placementIds is a Set, so
 * duplicate ids collapse.
 */
internal data class InitializationRequest(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val userProperties: UserProperties,
    val placementIds: Set<String>?,
    val appDetails: AppDetails,
    val device: Device,
    val appStatus: AppStatus,
    val consent: CmpEnrichedConsent,
    val globalStatsReport: GlobalStatsReport,
    val behavioralStatsReportTimeSeries: SessionReportsMap?,
    val debugging: Debugging?,
)
