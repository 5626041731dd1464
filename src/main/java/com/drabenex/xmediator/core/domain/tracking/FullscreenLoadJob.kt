/*
 * Keeps the inputs for one notification payload and builds it only when invoked, through the
 * tracker's payload factory. The stored session id is passed as the adSpace value.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

private class FullscreenLoadJob(
    private val tracker: AdEventTracker,
    private val loadResult: InternalLoadResult,
    private val fullscreenAd: ShowDetails?,
    private val sessionId: String?,
) {
    suspend operator fun invoke(): NotificationPayload {
        return tracker.payloadFactory.createPayload(
            loadResult = loadResult,
            showDetails = fullscreenAd,
            adSpace = sessionId
        )
    }
}
