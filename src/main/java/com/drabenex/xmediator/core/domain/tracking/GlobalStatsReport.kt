package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlin.time.Duration

/**
 * Stats over the whole life of the app install, sent with init, waterfall, event, purchase and error requests.
 */
internal data class GlobalStatsReport(
    val lifetimeStatsReport: LifetimeStatsReport,
) {
    /**
     * @property timeSinceFirstAd time since the first impression ever shown
     * @property timeSinceLastAd time since the last impression shown
     * @property sessionCount number of sessions started
     * @property fcpm eCPM of the first impression of each ad type, null while there was none
     */
    data class LifetimeStatsReport(
        val timeSinceFirstAd: Duration,
        val timeSinceLastAd: Duration,
        val sessionCount: Int,
        val fcpm: Map<AdType, Float>?,
    )
}
