/*
 * Defers building a notification payload that carries one AdOpportunityReport. On invoke, the
 * tracker's payload factory gets the load result, the optional show details, that report, and the
 * placement id as adSpace.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

private class InstanceReportJob(
    private val tracker: AdEventTracker,
    private val loadResult: InternalLoadResult,
    private val fullscreenAd: ShowDetails?,
    private val instance: AdOpportunityReport,
    private val placementId: String?,
) {
    suspend operator fun invoke(): NotificationPayload {
        return tracker.payloadFactory.createPayload(
            loadResult = loadResult,
            showDetails = fullscreenAd,
            adOpportunityReport = instance,
            adSpace = placementId
        )
    }
}
