/*
 * Decides a banner's impression outcome by polling its show state on a timer. setCallback starts
 * two coroutines. One runs on the default dispatcher and turns app foreground and background
 * events into resume and pause. The other runs on the main dispatcher, wakes every config.interval
 * and asks the banner controller for its state, starting a new TimeRange on each change. When that
 * range is due, the callback gets a result and both jobs are cancelled. reset instead reports
 * NotShownError if a state change was seen first.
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class ViewabilityImpressionTracker(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val coroutineScope: CoroutineScope,
    private val viewable: BannerController,
    private val config: ViewabilityConfiguration,
    private val uuid: String,
    private val appVisibilityState: AppVisibilityState
) : ImpressionTracker {

    private var callback: ((ImpressionResult) -> Unit)? = null
    private var viewabilityJob: Job? = null
    private var visibilityJob: Job? = null
    /**
     * Countdown for the current state: null while Idle, replaced on each state change, and reset
     * on pause, trigger or reset.
     */
    private var impressionCounter: TimeRange? = null
    /**
     * Atomic because pause and resume write it from the default dispatcher while the polling loop
     * reads it on the main one.
     */
    private val isPaused = AtomicBoolean(false)
    /**
     * Stays true until a polled state first differs from the starting Idle; reset checks it before
     * reporting NotShownError.
     */
    private var isFirstState = true
    private var state: BannerShowState = BannerShowState.Idle

    override fun setCallback(callback: (ImpressionResult) -> Unit) {
        log { describeStartTracking() }
        this.callback = callback

        visibilityJob = coroutineScope.launch(coroutineDispatchers.default) {
            appVisibilityState.visibilityFlow.onEach {
                when (it) {
                    AppVisibility.Foreground -> resume()
                    AppVisibility.Background -> pause()
                }
            }.collect()
        }

        // Polls the viewable state once per interval while tracking
        viewabilityJob = coroutineScope.launch(coroutineDispatchers.main) {
            // The delay comes before each check, so with the defaults the first poll happens 100
            // ms after setCallback.
            while (isActive) {
                delay(config.interval)

                // While paused, no state is fetched and no counter ticks.
                if (!isPaused.get()) {
                    val fetchedState = viewable.onEvent(config.minVisibleArea)
                    if (fetchedState != state) {
                        state = fetchedState
                        isFirstState = false
                        // Showing runs for viewErrorThreshold and Hidden for config.time, both
                        // ticked in interval steps. With the defaults that is 1000 ms in 100 ms
                        // steps. Idle clears the counter so nothing can trigger.
                        impressionCounter = when (state) {
                            BannerShowState.Showing -> {
                                TimeRange(
                                    remainingMillis = config.viewErrorThreshold,
                                    tickMillis = config.interval
                                )
                            }

                            BannerShowState.Hidden -> {
                                TimeRange(
                                    remainingMillis = config.time,
                                    tickMillis = config.interval
                                )
                            }

                            BannerShowState.Idle -> {
                                null
                            }
                        }
                    }
                    // If the state is unchanged, the existing counter keeps ticking, so a result
                    // needs that state to last until elapsedMillis reaches remainingMillis.
                    impressionCounter?.tick()
                    impressionCounter.triggerImpressionIfDue()
                }
            }
        }
    }

    override fun reset() {
        // viewabilityJob is null once an impression has been triggered, so a result is never
        // followed by NotShownError. The callback itself is not cleared here.
        if (!isFirstState && viewabilityJob != null) {
            callback?.invoke(ImpressionResult.ImpressionError.NotShownError)
        }
        impressionCounter?.reset()
        viewabilityJob?.cancel()
        viewabilityJob = null
        visibilityJob?.cancel()
        visibilityJob = null
    }

    /**
     * Cancelling viewabilityJob from inside its own loop ends the loop before the next poll.
     */
    private fun TimeRange?.triggerImpressionIfDue() {
        if (this != null && this.elapsedMillis >= this.remainingMillis) {
            log { describeTriggering() }

            callback?.invoke(resolveState())
            impressionCounter?.reset()
            viewabilityJob?.cancel()
            viewabilityJob = null
            visibilityJob?.cancel()
            visibilityJob = null
        }
    }

    /**
     * Reads the state again instead of using the cached one. Hidden yields ImpressionSuccess;
     * Showing, Idle or any other state yields ObstructedError.
     */
    private fun resolveState(): ImpressionResult {
        val state = viewable.onEvent(config.minVisibleArea)
        return if (state == BannerShowState.Hidden) {
            ImpressionResult.ImpressionSuccess
        } else {
            XMediatorLogger.debug(Category.banner) { describeObstructed() }
            ImpressionResult.ImpressionError.ObstructedError
        }
    }

    /**
     * Only the counter is reset and state is kept, so after resume the same counter keeps ticking
     * unless the polled state changes.
     */
    private fun pause() {
        log { describePause() }

        isPaused.set(true)
        impressionCounter?.reset()
    }

    private fun resume() {
        log { describeResume() }

        isPaused.set(false)
    }

    /**
     * When viewable is not a BannerViewabilityLayout, the as? cast yields null and the builder
     * appends the text null.
     */
    private fun describeObstructed(): String = StringBuilder()
        .append("($uuid)")
        .append(" BannerViewabilityImpressionTracker")
        .append(": Obstructed by ")
        .append((viewable as? BannerViewabilityLayout)?.getObstructingViewInfo())
        .toString()

    private fun describeStartTracking() = "start tracking [config=$config]"

    private fun describeTriggering() = "Triggering impression callback()"

    private fun describePause() = "pause()"

    private fun describeResume() = "resume()"

    private fun log(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { formatLog(message) }
    }

    private fun formatLog(message: () -> String): String {
        return "($uuid) BannerViewabilityImpressionTracker: ${message()}"
    }
}
