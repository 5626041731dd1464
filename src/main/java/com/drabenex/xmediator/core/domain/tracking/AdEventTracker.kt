package com.drabenex.xmediator.core.domain.tracking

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
import kotlinx.coroutines.launch

internal class AdEventTracker(
    val payloadFactory: NotificationPayloadFactory,
    val eventFilter: TrackingFilter,
    val batchNotifierService: BatchTrackingHandler,
    val eventPayloadFactory: EventPayloadFactory,
    val saveViewerEvent: SaveViewerEvent,
    val sessionId: String?,
    val discardedCachedInstancesRepository: InstanceStore,
    uuidGenerator: RandomUuidGenerator,
    coroutineDispatchers: CoroutineDispatchers,
) {

    private val scope = CoroutineScope(coroutineDispatchers.background)

    fun trackLastLoadResult(winnerInstance: InstanceOutcome.SucceededOutcome?, lastLoadResult: InternalLoadResult) {
        val event = if (winnerInstance == null) TrackingEvent.UnmatchedRequest else TrackingEvent.MatchedRequest
        // Discarded cached instances are only gathered when the event passes the filter
        val cachedInstances = when {
            eventFilter.matches(event) -> discardedCachedInstancesRepository.getInstances()
            else -> null
        }
        trackWhenFiltered(event) {
            payloadFactory.createPayload(
                loadResult = lastLoadResult,
                impressionReport = winnerInstance,
                discardedCachedInstances = cachedInstances
            )
        }
    }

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
        trackFullscreenEvent(event, loadResult, null)
    }

    fun trackWhenFiltered(
        event: TrackingEvent,
        createPayload: suspend () -> NotificationPayload,
    ) {
        scope.launch {
            if (!eventFilter.matches(event)) return@launch
            val payload = createPayload()
            batchNotifierService.handle(event, payload)
        }
    }

    fun trackFullscreenEvent(event: TrackingEvent, loadResult: InternalLoadResult, showDetails: ShowDetails?) {
        val placementId: String = loadResult.adLifecycle.placementId
        val type = when (event) {
            TrackingEvent.MatchedRequest -> ViewerEvent.Type.MatchedRequest
            TrackingEvent.UnmatchedRequest -> ViewerEvent.Type.UnmatchedRequest
            TrackingEvent.Impression -> ViewerEvent.Type.Impression
            TrackingEvent.ImpressionError -> ViewerEvent.Type.ImpressionError
            TrackingEvent.Clicked -> ViewerEvent.Type.Clicked
            TrackingEvent.EarnedReward -> ViewerEvent.Type.EarnedReward
            TrackingEvent.Closed -> ViewerEvent.Type.Closed
        }

        saveEvent(
            sessionId = sessionId,
            placementId = placementId,
            type = type,
            eventPayloadFactory.build(loadResult, showDetails)
        )
    }

    fun saveEvent(
        sessionId: String?,
        placementId: String,
        type: ViewerEvent.Type,
        payload: EventPayload
    ) {
        scope.launch {
            saveViewerEvent.execute(
                sessionId,
                placementId,
                type,
                payload
            )
        }
    }
}
