/*
 * Holds everything sent for one tracking event: the event, placement and session ids, the load
 * result and winner, app, device and user data, consent, stats and reports. It is only data, and
 * it is built in a single step by NotificationPayloadFactory.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.SucceededOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInfo
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

/**
 * A nullable field stays null when the caller has no value for that event. The factory defaults
 * showDetails, adOpportunityReport, adSpace, winnerInstance and discardedCachedInstances to null,
 * while sessionScope is whatever the session-scope reporter returns.
 */
internal data class NotificationPayload(
    val eventId: String,
    val placementId: String,
    val sessionId: String,
    val appDetails: AppDetails,
    val loadResult: InternalLoadResult,
    val stats: Map<String, Any>,
    val userProperties: UserProperties,
    val type: AdType,
    val device: Device,
    val showDetails: ShowDetails?,
    val consent: CmpEnrichedConsent,
    val adOpportunityReport: AdOpportunityReport?,
    val globalStatsReport: GlobalStatsReport,
    val adSpace: String?,
    val winnerInstance: SucceededOutcome?,
    val sessionScope: SessionScope?,
    val discardedCachedInstances: List<DiscardedCachedInstance>?,
    val waterfallInfo: WaterfallInfo,
)
