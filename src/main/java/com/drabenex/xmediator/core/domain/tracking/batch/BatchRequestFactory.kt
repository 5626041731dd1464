/*
 * Builds batch requests and attaches the app details given at construction to each one.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionReportsMap

internal class BatchRequestFactory(
    val appDetails: AppDetails,
) {
    /**
     * toList gives the request its own list, so later changes to the passed-in collection do not
     * reach it.
     */
    fun create(
        events: List<BatchEvent>,
        timestamp: Long,
        behavioralStatsReportTimeSeries: SessionReportsMap?
    ): BatchRequest = BatchRequest(events.toList(), timestamp, appDetails, behavioralStatsReportTimeSeries)
}
