/*
 * Builds, on invoke, a notification payload for a waterfall that has no winner. The tracker's
 * payload factory receives the load result, optional show details, the opportunity report and the
 * given discarded cached instances.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

private class WaterfallReportJob(
    private val tracker: AdEventTracker,
    private val placementId: String?,
    private val loadResult: InternalLoadResult,
    private val fullscreenAd: ShowDetails?,
    private val instance: AdOpportunityReport,
    private val requestId: String?,
    private val cachedInstances: List<DiscardedCachedInstance>,
) {
    /**
     * winnerInstance is passed as null explicitly, and the requestId fills the adSpace slot.
     */
    suspend operator fun invoke(): NotificationPayload {
        return tracker.payloadFactory.createPayload(
            loadResult = loadResult,
            showDetails = fullscreenAd,
            adOpportunityReport = instance,
            adSpace = requestId,
            winnerInstance = null,
            discardedCachedInstances = cachedInstances
        )
    }
}
