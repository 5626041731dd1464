/*
 * Holds one tracked ad event together with everything reported alongside it, as an immutable value
 * that the batcher collects and later sends inside a batch request. Events are ordered and told
 * apart only by their id.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityReport
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

/**
 * The nullable fields are optional parts of the report, such as show details or the winning
 * instance, and may be absent for a given event.
 */
internal data class BatchEvent(
    val id: String,
    val event: TrackingEvent,
    val timestamp: Long,
    val sessionId: String,
    val placementId: String,
    val type: AdType,
    val result: InternalLoadResult,
    val userProperties: UserProperties,
    val stats: Map<String, Any>,
    val consent: CmpEnrichedConsent,
    val showDetails: ShowDetails?,
    val adOpportunityReport: AdOpportunityReport?,
    val sessionScope: SessionScope?,
    val globalStatsReport: GlobalStatsReport,
    val device: Device,
    val discardedCachedInstances: List<DiscardedCachedInstance>?,
    val appDetails: AppDetails,
    val adSpace: String?,
    val winnerInstance: InstanceOutcome.SucceededOutcome?,
) : Comparable<BatchEvent> {
    /**
     * Compares ids as strings, character by character, so "10" sorts before "9". A sorted set
     * treats two events with the same id as one and keeps only the first.
     */
    override fun compareTo(other: BatchEvent): Int {
        return this.id.compareTo(other.id)
    }
}
