/*
 * Forwards ad revenue and ad duration to the segmentation session stats and to the global
 * first-ecpm store, each behind a feature toggle read at call time. The work is launched on the
 * given scope, so the methods return before it finishes.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdsEventsTracker(
    val segmentationSessionService: SessionStatsTracker,
    val globalStatsService: GlobalStatsReporter,
    private val scope: CoroutineScope
) {

    fun onImpression(adType: AdType, ecpm: Float) {

        if (XMediatorToggles.isSegmentationSessionStatsEnabled)
            scope.launch {
                segmentationSessionService.onAdRevenue(adType, ecpm)
            }

        // This return skips only the first-ecpm store; the segmentation launch above has already
        // started.
        if (!XMediatorToggles.isStatsFirstEcpmsEnabled)
            return

        scope.launch {
            globalStatsService.storeFcpmIfFirst(adType, ecpm)
        }
    }

    /**
     * Records how long an ad of [adType] was shown, in milliseconds.
     */
    fun storeSessionTime(adType: AdType, sessionStart: Long) {
        // With the toggle off, no job is launched.
        if (XMediatorToggles.isSegmentationSessionStatsEnabled)
            scope.launch {
                RecordSegmentationSessionJob(this@AdsEventsTracker, adType, sessionStart).run()
            }
    }
}
