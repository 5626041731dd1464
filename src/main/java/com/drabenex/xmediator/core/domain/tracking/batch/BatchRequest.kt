/*
 * Carries one batch to send: its events, the time it was built, app details and optional
 * behavioral stats.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionReportsMap

internal data class BatchRequest(
    val events: List<BatchEvent>,
    val timestamp: Long,
    val appDetails: AppDetails,
    val behavioralStatsReportTimeSeries: SessionReportsMap?,
)
