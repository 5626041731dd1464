/*
 * Holds a session stats summary: the session count and times, plus per-ad-type impressions, summed
 * eCPM, and optional closes and durations.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class SessionStatsReport(
    val sessionCount: Int,
    val activeTime: Long,
    val totalTime: Long,
    val adTypeStats: Map<AdType, AdTypeStats>,
) {
    internal data class AdTypeStats(
        val impressions: Int,
        val sumEcpm: Double,
        val closes: Int?,
        val sumDuration: Long?,
    )
}
