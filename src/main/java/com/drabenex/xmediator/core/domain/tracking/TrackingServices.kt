/*
 * Holds the notifier, clock and events tracker shared by all ads, and combines them with one ad's
 * load result and optional opportunity stats into a new AdEventTracker2.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdResult

internal class TrackingServices(
    val notifierService: AdEventTracker,
    val timeProvider: Clock,
    val adsEventsTracker: AdsEventsTracker
) {
    /**
     * Creates the tracker of the show events of one loaded ad.
     */
    fun create(waterfallResultProvider: AdResult, sessionStats: AdOpportunityStats?): AdEventTracker2 =
        AdEventTracker2(waterfallResultProvider, notifierService, timeProvider, sessionStats, adsEventsTracker)
}
