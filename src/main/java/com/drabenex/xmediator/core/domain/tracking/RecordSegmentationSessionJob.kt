/*
 * Wraps one ad-duration record so AdsEventsTracker can launch it in a coroutine; run passes the ad
 * type and start timestamp to the segmentation session service.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal class RecordSegmentationSessionJob(
    private val tracker: AdsEventsTracker,
    private val adType: AdType,
    private val timestamp: Long
) {
    suspend fun run() {
        tracker.segmentationSessionService.onAdDuration(adType, timestamp)
    }
}
