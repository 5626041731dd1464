/*
 * Holds a session count, active and total times, and per ad type impression, eCPM, close and
 * duration figures, and turns them into a SessionStatsReport. toSessionStatsReport walks
 * AdType.entries and calls adTypeStatsFor for each one, so the resulting map has a key for every
 * enum constant.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class SessionStatsReportEntity(val sessionCount: Int, val activeTime: Long, val totalTime: Long, val bannerImpressions: Int, val interstitialImpressions: Int, val rewardedImpressions: Int, val appOpenImpressions: Int, val sumBannerEcpm: Double,
                                    val sumInterstitialEcpm: Double, val sumRewardedEcpm: Double, val sumAppOpenEcpm: Double, val interstitialCloses: Int, val rewardedCloses: Int, val appOpenCloses: Int, val sumInterstitialDuration: Long, val sumRewardedDuration: Long,
                                    val sumAppOpenDuration: Long) {
    fun toSessionStatsReport() = SessionStatsReport(sessionCount, activeTime, totalTime, AdType.entries.associateWith { adTypeStatsFor(it) })

    /**
     * The when has no else branch, so adding an AdType constant stops compiling until it gets a
     * branch here.
     */
    private fun adTypeStatsFor(type: AdType) = when (type) {
        // Banner passes null for closes and duration because this entity has no such banner
        // fields. A 0 here would read as a real count.
        AdType.BANNER -> SessionStatsReport.AdTypeStats(bannerImpressions, sumBannerEcpm, null, null)
        AdType.INTERSTITIAL -> SessionStatsReport.AdTypeStats(interstitialImpressions, sumInterstitialEcpm, interstitialCloses, sumInterstitialDuration)
        AdType.REWARDED -> SessionStatsReport.AdTypeStats(rewardedImpressions, sumRewardedEcpm, rewardedCloses, sumRewardedDuration)
        AdType.APP_OPEN -> SessionStatsReport.AdTypeStats(appOpenImpressions, sumAppOpenEcpm, appOpenCloses, sumAppOpenDuration)
    }
}
