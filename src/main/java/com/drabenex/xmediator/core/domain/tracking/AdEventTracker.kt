/*
 * Records ad lifecycle events on two paths: events that pass the tracking filter are sent with a
 * notification payload to the batch handler, and fullscreen and request events are also saved to
 * the event viewer without any filter. Load methods pick MatchedRequest or UnmatchedRequest from
 * the result. The show methods (impression, impression error, click, reward, close) all go through
 * trackShowEvent, which feeds both paths. All work is started with launch on one shared background
 * scope and never awaited, so every public method returns before any payload is built or sent.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.tracking.batch.BatchTrackingHandler
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceStore
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdEventTracker(
    val payloadFactory: NotificationPayloadFactory,
    val eventFilter: TrackingFilter,
    val batchNotifierService: BatchTrackingHandler,
    val eventPayloadFactory: EventPayloadFactory,
    val saveViewerEvent: SaveViewerEvent,
    val sessionId: String?,
    val discardedCachedInstancesRepository: InstanceStore,
    private val uuidGenerator: RandomUuidGenerator,
    coroutineDispatchers: CoroutineDispatchers,
) {

    /**
     * The SupervisorJob keeps a failure in one launched tracking coroutine from cancelling the
     * scope or the other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.background)

    /**
     * Sends only to the batch path and saves nothing to the viewer. A null winner gives
     * UnmatchedRequest and any winner gives MatchedRequest, whatever the load result holds.
     */
    fun trackLastLoadResult(winnerInstance: InstanceOutcome.SucceededOutcome?, lastLoadResult: InternalLoadResult) {
        val event = if (winnerInstance == null) TrackingEvent.UnmatchedRequest else TrackingEvent.MatchedRequest
        // Discarded cached instances are only gathered when the event passes the filter
        val cachedInstances = when {
            // The store is read on the caller's thread before any coroutine starts.
            // trackWhenFiltered then checks the same filter again inside its coroutine.
            eventFilter.matches(event) -> discardedCachedInstancesRepository.getInstances()
            else -> null
        }
        trackWhenFiltered(event) {
            payloadFactory.createPayload(
                loadResult = lastLoadResult,
                winnerInstance = winnerInstance,
                discardedCachedInstances = cachedInstances
            )
        }
    }

    /**
     * Unlike trackLastLoadResult, the event comes from loadResult.hasSuccess, and the result is
     * also saved to the event viewer.
     */
    fun trackLoadResult(loadResult: InternalLoadResult) {
        val event = if (loadResult.hasSuccess) TrackingEvent.MatchedRequest else TrackingEvent.UnmatchedRequest
        val cachedInstances = when {
            eventFilter.matches(event) -> discardedCachedInstancesRepository.getInstances()
            else -> null
        }
        trackWhenFiltered(event) {
            payloadFactory.createPayload(
                loadResult = loadResult,
                discardedCachedInstances = cachedInstances
            )
        }
        // The viewer save runs even when the filter rejects the event, and it has no show details
        // because nothing has been shown yet.
        trackFullscreenEvent(event, loadResult, null)
    }

    /**
     * The payload is passed as a lambda, so it is only built inside the coroutine and only for
     * events the filter accepts. If building or handling fails, only that coroutine is affected.
     */
    fun trackWhenFiltered(
        event: TrackingEvent,
        createPayload: suspend () -> NotificationPayload,
    ) {
        scope.launch {
            // Returning early here means createPayload never runs for rejected events.
            if (!eventFilter.matches(event)) return@launch
            val payload = createPayload()
            batchNotifierService.handle(event, payload)
        }
    }

    /**
     * The when is used as a value, so it must be exhaustive. Any new TrackingEvent kind needs a
     * branch here before this compiles.
     */
    fun trackFullscreenEvent(event: TrackingEvent, loadResult: InternalLoadResult, showDetails: ShowDetails?) {
        val type = when (event) {
            TrackingEvent.MatchedRequest -> ViewerEvent.Type.MatchedRequest
            TrackingEvent.UnmatchedRequest -> ViewerEvent.Type.UnmatchedRequest
            TrackingEvent.Impression -> ViewerEvent.Type.Impression
            TrackingEvent.ImpressionError -> ViewerEvent.Type.ImpressionError
            TrackingEvent.Clicked -> ViewerEvent.Type.Clicked
            TrackingEvent.EarnedReward -> ViewerEvent.Type.EarnedReward
            TrackingEvent.Closed -> ViewerEvent.Type.Closed
        }

        // eventPayloadFactory.build runs on the caller's thread. Only the save itself is moved
        // into the coroutine.
        saveEvent(
            sessionId = sessionId,
            adLifecycleId = loadResult.adLifecycle.lifecycleId,
            eventType = type,
            eventPayloadFactory.build(loadResult, showDetails)
        )
    }

    /**
     * Saves one viewer event on the background scope, with no filter check.
     */
    fun saveEvent(
        sessionId: String?,
        adLifecycleId: String?,
        eventType: ViewerEvent.Type,
        payloadInfo: EventPayload
    ) {
        scope.launch {
            saveViewerEvent.execute(
                sessionId,
                adLifecycleId,
                eventType,
                payloadInfo
            )
        }
    }

    /**
     * Tracks a shown impression.
     *
     * @return the id of the impression event
     */
    fun trackImpression(
        loadResult: InternalLoadResult,
        timeToShow: Long,
        opportunityReport: AdOpportunityReport?,
        requestId: String?,
        timeToLoad: Long?,
    ): String {
        // The id is made here and passed down, so the returned id is the same one placed in the
        // batch payload.
        val eventId = uuidGenerator.provideName()
        val showDetails = ShowDetails(timeToShow = timeToShow, timeToLoad = timeToLoad)
        trackShowEvent(TrackingEvent.Impression, loadResult, showDetails, opportunityReport, requestId, eventId)
        return eventId
    }

    fun trackImpressionError(
        result: InternalLoadResult,
        timeToShow: Long,
        opportunityStats: AdOpportunityReport?,
        requestId: String?,
        showError: ShowError,
        timeToLoad: Long?,
    ) {
        // The show error reaches both the batch payload and the viewer payload through
        // ShowDetails.
        val showDetails = ShowDetails(timeToShow = timeToShow, timeToLoad = timeToLoad, showError = showError)
        trackShowEvent(TrackingEvent.ImpressionError, result, showDetails, opportunityStats, requestId)
    }

    /**
     * Clicks carry no opportunity report.
     */
    fun trackClick(result: InternalLoadResult, timeToShow: Long, requestId: String?, timeToLoad: Long?) {
        val showDetails = ShowDetails(timeToShow = timeToShow, timeToLoad = timeToLoad)
        trackShowEvent(TrackingEvent.Clicked, result, showDetails, null, requestId)
    }

    /**
     * The caller builds the show details, unlike impression and click, which build them from the
     * timings.
     */
    fun trackEarnedReward(loadResult: InternalLoadResult, details: ShowDetails, requestId: String?) {
        trackShowEvent(TrackingEvent.EarnedReward, loadResult, details, null, requestId)
    }

    fun trackClosed(loadResult: InternalLoadResult, details: ShowDetails, requestId: String?) {
        trackShowEvent(TrackingEvent.Closed, loadResult, details, null, requestId)
    }

    /**
     * Records a failed waterfall request in the event viewer.
     */
    fun notifyFailedRequest(lifecycleId: String, error: HttpError) {
        // Failed requests go only to the event viewer, keyed by the given lifecycle id instead of
        // one taken from a load result.
        saveEvent(sessionId, lifecycleId, ViewerEvent.Type.FailedRequest, eventPayloadFactory.build(error = error))
    }

    /**
     * The requestId of the callers arrives as adSpace. When no eventId is passed, a fresh one is
     * made for each call, so only trackImpression can report its id back.
     */
    private fun trackShowEvent(
        event: TrackingEvent,
        loadResult: InternalLoadResult,
        showDetails: ShowDetails,
        opportunityReport: AdOpportunityReport?,
        adSpace: String?,
        eventId: String = uuidGenerator.provideName(),
    ) {
        trackWhenFiltered(event) {
            payloadFactory.createPayload(
                eventId = eventId,
                loadResult = loadResult,
                showDetails = showDetails,
                adOpportunityReport = opportunityReport,
                adSpace = adSpace,
            )
        }
        trackFullscreenEvent(event, loadResult, showDetails)
    }
}
