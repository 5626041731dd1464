/*
 * Holds back a fullscreen ad's close callback until Impression, and for rewarded ads also
 * EarnedReward, has been recorded. close() runs the callback at once if the required events are
 * in; otherwise it logs a warning and waits 250 ms before running it anyway. triggerReward()
 * records events and fires a waiting close early. reset() alone runs the callback, stops the timer
 * and clears recorded events.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FullscreenCloseTracker(
    private val adType: AdType,
    private val dispatchers: CoroutineDispatchers
) {
    private val closeDelayMillis = 250L

    private var onClose: (() -> Unit)? = null

    /**
     * Timers run on the default dispatcher, and the SupervisorJob keeps one failing timer from
     * cancelling the scope.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatchers.default + SupervisorJob())
    private var closeJob: Job? = null

    private val requiredEvents: Set<TrackingEvent> = if (adType == AdType.REWARDED) {
        setOf(
            TrackingEvent.Impression,
            TrackingEvent.EarnedReward
        )
    } else {
        setOf(TrackingEvent.Impression)
    }

    fun close(finalWaterfallData: InstanceOutcome.SucceededOutcome?, onClose: () -> Unit) {
        // A second close while one is pending is ignored, so the callback passed first is the one
        // that runs.
        if (this.onClose != null) return
        this.onClose = onClose

        if (requiredEvents.isEmpty() || receivedEvents.containsAll(requiredEvents)) {
            reset()
        } else if (closeDelayMillis > 0) {
            XMediatorLogger.warning(tag) {
                describeCloseReceived(finalWaterfallData)
            }
            closeJob?.cancel()
            // Waits briefly for the missing events before emitting the close anyway
            closeJob = scope.launch {
                delay(closeDelayMillis)
                XMediatorLogger.warning(tag) {
                    describeCloseMissing(finalWaterfallData)
                }
                // After the delay the callback is run on the main dispatcher rather than the
                // timer's default one.
                withContext(dispatchers.main) {
                    reset()
                }
            }
        } else {
            reset()
        }
    }

    private fun describeCloseReceived(finalWaterfallData: InstanceOutcome.SucceededOutcome?): String {
        return "(${adType.value}) Close received before required events ${describeInstance(finalWaterfallData)}"
    }

    private fun describeCloseMissing(finalWaterfallData: InstanceOutcome.SucceededOutcome?): String {
        return "(${adType.value}) Close is emitted without all required events ${describeInstance(finalWaterfallData)}"
    }

    fun reset() {
        closeJob?.cancel()
        closeJob = null
        // onClose is cleared before it is invoked, so the callback runs at most once even if reset
        // is called again from inside it.
        val action = onClose
        onClose = null
        action?.invoke()
        receivedEvents.clear()
    }

    private val receivedEvents = mutableSetOf<TrackingEvent>()

    // A close waiting for this event is emitted as soon as all required events are received.
    fun triggerReward(event: TrackingEvent) {
        receivedEvents.add(event)
        // Example for a rewarded ad: close arrives after Impression only, so the timer starts;
        // EarnedReward 100 ms later completes the set, and reset runs the callback and cancels the
        // timer.
        if (onClose != null && receivedEvents.containsAll(requiredEvents)) {
            reset()
        }
    }

    /**
     * Unlike reset, this discards the pending callback without running it and keeps the recorded
     * events.
     */
    fun cancel() {
        closeJob?.cancel()
        closeJob = null
        onClose = null
    }

    private fun describeInstance(finalWaterfallData: InstanceOutcome.SucceededOutcome?) =
        finalWaterfallData?.let { data ->
            "- Mediation: ${data.mapping.name}" +
                    " - Ad network: ${data.networkName}" +
                    " - Instance id : ${data.information.id}"
        } ?: ""

    private val tag = Category("EVENT-SYNC")
}
