/*
 * Session statistics contract: start and configure the tracker, feed it eCPM and duration by ad
 * type, read the current session and flush it.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal interface SessionStatsTracker {
    fun start()

    suspend fun onInitialized(config: SegmentationSessionConfiguration)

    fun currentSession(): SessionReportsMap?

    suspend fun onAdRevenue(adType: AdType, ecpm: Float)

    suspend fun onAdDuration(adType: AdType, duration: Long)

    suspend fun flush()
}
