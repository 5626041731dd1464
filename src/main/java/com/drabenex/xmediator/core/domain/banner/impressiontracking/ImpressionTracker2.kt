/*
 * Polls a banner's show state at a fixed interval and reports one impression result per session
 * through a callback. startTracking launches two coroutines. One, on the main dispatcher, pauses
 * and resumes polling as the app moves to background or foreground. The other, on the default
 * dispatcher, asks the banner controller for its state, starts a TimeRange whenever that state
 * changes and fires the callback once the timer is due. After firing, or on reset, both jobs are
 * cancelled, so a new session needs another startTracking call.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerController
import com.drabenex.xmediator.core.domain.banner.BannerShowState
import com.drabenex.xmediator.core.domain.banner.BannerViewabilityLayout
import com.drabenex.xmediator.core.domain.banner.TimeRange
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.banner.banner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal class ImpressionTracker2(
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val uuid: String,
) {

    private var trackingJob: Job? = null
    private var visibilityJob: Job? = null

    private var impressionTimer: TimeRange? = null
    private var viewable: BannerController? = null
    private var config: ViewabilityConfiguration? = null
    private var callback: ((result: ImpressionResult) -> Unit)? = null
    private val taskName = "Impression tracker"
    /**
     * Atomic because pause and resume run on the main dispatcher while the polling loop reads the
     * flag on the default dispatcher.
     */
    private val paused = AtomicBoolean(false)

    private var visibilityState: BannerShowState = BannerShowState.Idle
    /**
     * Starts true and turns false on the first observed state change; reset reports NotShownError
     * only after such a change.
     */
    private var initialized = true
    private val appVisibilityState = AppVisibilityState()

    fun startTracking(
        viewable: BannerController,
        config: ViewabilityConfiguration,
        callback: (ImpressionResult) -> Unit
    ) {
        log { logStartMessage(config) }

        this.viewable = viewable
        this.config = config
        this.callback = callback

        visibilityJob = coroutineScope.launch(coroutineDispatchers.main) {
            appVisibilityState.visibilityFlow.onEach { state ->
                when (state) {
                    AppVisibility.Foreground -> {
                        resume()
                    }

                    AppVisibility.Background -> {
                        pause()
                    }
                }
            }.collect()
        }

        trackingJob = coroutineScope.launch(coroutineDispatchers.default) {
            if (!isActive) return@launch
            // The first poll waits one interval, so the banner is not sampled at the moment
            // tracking starts.
            delay(config.interval)

            while (true) {
                if (!paused.get()) {
                    val newState = this@ImpressionTracker2.viewable?.onEvent(this@ImpressionTracker2.config!!.minVisibleArea)
                    // The timer is rebuilt only when the reported state differs from the last one;
                    // a null state or a repeated state keeps the current timer running.
                    if (newState != null && newState != visibilityState) {
                        visibilityState = newState
                        initialized = false

                        // Idle clears the timer so nothing can trigger; Showing times against
                        // viewErrorThreshold and Hidden against time, both with interval as the
                        // step.
                        impressionTimer = when (visibilityState) {
                            BannerShowState.Idle -> null
                            BannerShowState.Showing -> TimeRange(this@ImpressionTracker2.config!!.viewErrorThreshold, this@ImpressionTracker2.config!!.interval)
                            BannerShowState.Hidden -> TimeRange(this@ImpressionTracker2.config!!.time, this@ImpressionTracker2.config!!.interval)
                        }
                    }

                    impressionTimer?.tick()

                    triggerIfDue()
                }

                // Guard against job cancellation
                if (!isActive) return@launch
                // Uses the config parameter captured by startTracking, not the mutable field.
                delay(config.interval)
            }
        }
    }

    private fun triggerIfDue() {
        // Returns early while elapsedMillis is below remainingMillis; once due, the callback runs
        // and both jobs are cancelled so no second result follows.
        impressionTimer?.let { timer ->
            if (timer.elapsedMillis < timer.remainingMillis) return

            log { logTriggeredMessage() }

            // The state is read again at trigger time rather than reusing visibilityState.
            callback?.invoke(checkImpression())

            impressionTimer?.reset()

            // Nulling trackingJob here makes a later reset skip the NotShownError report.
            trackingJob?.cancel()
            trackingJob = null

            visibilityJob?.cancel()
            visibilityJob = null
        }
    }

    private fun checkImpression(): ImpressionResult {
        val viewableState = viewable?.onEvent(config!!.minVisibleArea)

        // Only a Hidden state from the controller counts as success; Showing, Idle or a null
        // controller give ObstructedError.
        return if (viewableState == BannerShowState.Hidden) {
            ImpressionResult.ImpressionSuccess
        } else {
            XMediatorLogger.debug(category = Category.banner) {
                logObstructedMessage()
            }
            ImpressionResult.ImpressionError.ObstructedError
        }
    }

    /**
     * Stops tracking; reports [ImpressionResult.ImpressionError.NotShownError] when the banner was seen but no
     * impression was triggered yet.
     */
    fun reset() {
        // trackingJob is non-null only until a result fires, so this reports a missing impression
        // only for a session that saw a state change but never triggered.
        if (!initialized && trackingJob != null) {
            callback?.invoke(ImpressionResult.ImpressionError.NotShownError)
        }
        impressionTimer?.reset()
        trackingJob?.cancel()
        trackingJob = null
        visibilityJob?.cancel()
        visibilityJob = null
    }

    private fun pause() {
        log { logPauseMessage() }
        paused.set(true)
        // Besides the timer reset here, the polling loop skips ticking entirely until resume
        // clears the flag.
        impressionTimer?.let { timer ->
            timer.reset()
        }
    }

    private fun resume() {
        log { logResumeMessage() }
        paused.set(false)
    }

    private fun logStartMessage(config: ViewabilityConfiguration) =
        "startTracking [config=$config]"

    private fun logTriggeredMessage() = "Triggering impression callback()"

    private fun logPauseMessage() = "pause()"

    private fun logResumeMessage() = "resume()"

    private fun logObstructedMessage() = buildString {
        append("(")
        append(uuid)
        append(") ")
        append(taskName)
        append(": Obstructed by ")
        // Obstruction details come only from a BannerViewabilityLayout; for any other controller
        // the text "null" is appended.
        append((viewable as? BannerViewabilityLayout)?.getObstructingViewInfo())
    }

    private inline fun log(crossinline function: () -> String) {
        XMediatorLogger.debug(Category.Companion.banner) { formatLog(function) }
    }

    private inline fun formatLog(crossinline function: () -> String) =
        "($uuid) $taskName: ${function()}"
}
