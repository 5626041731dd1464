/*
 * Collects tracking events in memory and sends them in batches through the repository. handle
 * wraps each event and its payload in a BatchEvent and adds it to the pending set. It then flushes
 * at once on a trigger event or when the count reaches a multiple of maxSize, and otherwise arms
 * an idle timer. flush swaps out the pending set, builds a request and sends it on the batcher's
 * own scope. A failed send puts the events back and rearms the timer.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.buffer.utils.CountdownTimer
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.core.onError
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration
import com.drabenex.xmediator.core.domain.tracking.NotificationPayload
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.BatchEventsRepository
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class EventBatcher(
    private val configuration: BatchNotifierConfiguration,
    private val notifierRepository: BatchEventsRepository,
    private val batchRequestFactory: BatchRequestFactory,
    private val dispatchers: CoroutineDispatchers,
    private val segmentationSessionService: SessionStatsTracker
) : BatchTrackingHandler {

    /**
     * Supplies both each event's timestamp and each request's timestamp.
     */
    private val timeProvider: Clock = UptimeClock()

    /**
     * SupervisorJob keeps one failed send coroutine from cancelling the scope, so later batches
     * can still be launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io)
    /**
     * The set sorts by id and ignores repeated ids. The AtomicReference lets flush replace the
     * whole set in one step.
     */
    private val pendingEvents = AtomicReference(ConcurrentSkipListSet<BatchEvent>())
    private var flushTimer: CountdownTimer? = null

    override fun handle(event: TrackingEvent, payload: NotificationPayload) {
        val batchEvent = BatchEvent(
            id = payload.eventId,
            event = event,
            timestamp = timeProvider.nowMillis(),
            sessionId = payload.sessionId,
            placementId = payload.placementId,
            type = payload.type,
            result = payload.loadResult,
            userProperties = payload.userProperties,
            stats = payload.stats,
            consent = payload.consent,
            showDetails = payload.showDetails,
            adOpportunityReport = payload.adOpportunityReport,
            sessionScope = payload.sessionScope,
            globalStatsReport = payload.globalStatsReport,
            device = payload.device,
            discardedCachedInstances = payload.discardedCachedInstances,
            appDetails = payload.appDetails,
            adSpace = payload.adSpace,
            winnerInstance = payload.winnerInstance
        )

        // Goes into whichever set is current. An event whose id is already pending is not added
        // again.
        pendingEvents.get().add(batchEvent)

        XMediatorLogger.info(Category.batchEvents) { appendingMessage(event, batchEvent) }

        // Counts all pending events, including ones put back after a failed send. With maxSize 10,
        // 7 returned events plus 3 new ones reach 10 and flush. Further flushes happen at 20, 30
        // and so on. maxSize must not be zero, because modulo by zero throws.
        val batchSizeReached = pendingEvents.get().size % configuration.maxSize == 0
        // Trigger events flush at once, except banner events when ignoreBanTriggers is set; those
        // wait for the size limit or the idle timer.
        val mustBatchNow = event in configuration.triggers && !(configuration.ignoreBanTriggers && payload.type == AdType.BANNER)
        if (mustBatchNow || batchSizeReached) {
            XMediatorLogger.info(Category.batchEvents) { conditionMetMessage() }
            flush()
        } else {
            // The wait is measured from when the current timer started, not from this event.
            scheduleFlush()
        }
    }

    private fun flush() {
        // Cancels any pending idle flush, since this flush takes every event that is pending now.
        flushTimer?.stop(); flushTimer = null

        val batchRequest = if (XMediatorToggles.isEmptyBatchFixEnabled) {
            // Copies the swapped set through an array; any failure drops this batch and is only logged.
            try {
                // From this swap on, handle adds to the new empty set.
                val events: Set<BatchEvent> = pendingEvents.getAndSet(ConcurrentSkipListSet())
                val eventList = events.toTypedArray().toList()

                // An empty batch is neither sent nor followed by a new timer.
                if (eventList.isEmpty()) {
                    return
                }

                batchRequestFactory.create(
                    events = eventList,
                    timestamp = timeProvider.nowMillis(),
                    behavioralStatsReportTimeSeries = segmentationSessionService.currentSession()
                )
            } catch (exception: Exception) {
                XMediatorLogger.error(Category.batchEvents) { errorMessage(exception) }
                return
            }
        } else {
            val events = pendingEvents.getAndSet(ConcurrentSkipListSet())

            if (events.isEmpty()) {
                return
            }

            batchRequestFactory.create(
                events = events.toList(),
                timestamp = timeProvider.nowMillis(),
                behavioralStatsReportTimeSeries = segmentationSessionService.currentSession()
            )
        }

        // Sent on the batcher's own scope, independent of the caller.
        scope.launch {
            XMediatorLogger.info(Category.batchEvents) { sendingMessage(batchRequest) }
            notifierRepository.sendBatch(batchRequest)
                .onError { error ->
                    XMediatorLogger.info(Category.batchEvents) { failureMessage(batchRequest, error) }
                    // Failed events rejoin the current set alongside newer ones, and the set keeps
                    // one event per id.
                    pendingEvents.get().addAll(batchRequest.events)
                    // Retries after the idle delay rather than at once, unless a trigger or the
                    // size limit flushes sooner.
                    scheduleFlush()
                }
        }
    }

    private fun scheduleFlush() {
        // Only one timer runs at a time. Later calls keep the existing deadline instead of pushing
        // it back.
        if (flushTimer == null) {
            flushTimer = CountdownTimer(dispatchers.io)
            XMediatorLogger.info(Category.batchEvents) { sleepingMessage(this) }
            // When the timer fires, flush stops it and clears the reference, so the next event can
            // arm a new one.
            flushTimer?.start(configuration.maxIdleMillis) {
                XMediatorLogger.info(Category.batchEvents) { flushMessage() }
                flush()
            }
        }
    }

    private companion object {

        fun appendingMessage(
            event: TrackingEvent,
            batchEvent: BatchEvent
        ) = "Appending event: ${event.name}, id = ${batchEvent.id}"

        fun conditionMetMessage() = "Condition met, trying to send events"

        fun sleepingMessage(batcher: EventBatcher) = "Sleeping for ${batcher.configuration.maxIdleMillis} millis"

        /**
         * Logs only the exception's toString, which gives its class and message but no stack
         * trace.
         */
        fun errorMessage(e: Exception): String {
            val sb = StringBuilder().apply {
                append(e.toString())
            }
            return "Error sending batch: ${sb}"
        }

        fun sendingMessage(batchRequest: BatchRequest) =
            "Send ${batchRequest.events.size} events: [${batchRequest.events.formatEvents()}]"

        fun failureMessage(batchRequest: BatchRequest, error: HttpError) =
            "Batch of ${batchRequest.events.size} events failed: $error"

        fun flushMessage() = "Finished sleeping, trying to send events"
    }
}
