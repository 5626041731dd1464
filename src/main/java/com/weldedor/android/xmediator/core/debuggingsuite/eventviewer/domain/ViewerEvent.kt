/*
 * Plain immutable record of one ad event for the debugging event viewer; equality and copies come
 * from the data class.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

/** An ad lifecycle event as the event viewer shows it. */
internal data class ViewerEvent(
    val timestamp: Long,
    val sessionId: String,
    val placementId: String,
    val uuid: String?,
    val lifecycleId: String?,
    val type: Type,
    val adType: AdType,
    val loadResult: InternalLoadResult?,
    val showDetails: ShowDetails?,
) {
    /**
     * Lifecycle steps an event can record, from creation through loading, buffering and request
     * matching to impression, click, reward, close and failure.
     */
    enum class Type {
        Created,
        Destroyed,
        Loading,
        StartedBuffering,
        AdReceivedFromBuffer,
        MatchedRequest,
        UnmatchedRequest,
        Impression,
        ImpressionError,
        Clicked,
        EarnedReward,
        Closed,
        FailedRequest,
    }
}
