/*
 * Runs a callback after a delay on the given coroutine scope, stopping the countdown while the app
 * is in the background and restarting it in the foreground. Visibility changes reach pause and
 * resume through a flow collected from init. schedule, pause, resume and stop share the visible
 * flag, the current job, the pending callback and the remaining time. Log lines go to the banner
 * category, prefixed with the uuid.
 */
package com.drabenex.xmediator.core.domain.core

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.banner
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/*
 * Counts the remaining delay down in steps of intervalMs. While the app is hidden the countdown is
 * cancelled and the remaining time is kept, so resuming continues from where it stopped.
 */

internal class AutoloadRetryTimer(
    private val coroutineScope: CoroutineScope,
    private val uuid: String
) {
    /**
     * Starts true so that a schedule call made before any visibility event launches at once.
     */
    private var visible = true
    private var job: Job? = null
    private var pendingCallback: (() -> Unit)? = null
    private val appState = AppVisibilityState()
    private val intervalMs = 200L
    private val taskName = "autoload-retry"
    private val remainingMs = AtomicLong(0L)

    init {
        appState.visibilityFlow
            .onEach { visibility ->
                when (visibility) {
                    AppVisibility.Foreground -> resume()
                    AppVisibility.Background -> pause()
                }
            }
            .launchIn(coroutineScope)
    }

    /**
     * Ticks in whole steps, so the delay rounds up to a multiple of intervalMs: 500 ms goes 500,
     * 300, 100, -100 and fires after 600 ms. A value of zero or less fires without waiting.
     */
    fun schedule(ms: Long, callback: () -> Unit) {
        job?.cancel()
        remainingMs.set(ms)
        pendingCallback = callback

        // While hidden, only the time and callback are stored, and resume launches them later.
        if (!visible) {
            return
        }
        log { scheduledMessage(ms) }
        job = coroutineScope.launch {
            while (remainingMs.get() > 0) {
                delay(intervalMs)
                remainingMs.addAndGet(-intervalMs)
            }

            log { triggerMessage() }
            // State is cleared before the callback runs, so a schedule call made inside the
            // callback is not wiped out.
            pendingCallback = null
            remainingMs.set(0)
            callback()
        }
    }

    /**
     * A step cut off mid-delay was never subtracted, so resuming repeats that step in full.
     */
    fun pause() {
        log { pausedMessage() }
        visible = false
        job?.cancel()
    }

    fun resume() {
        log { resumedMessage() }
        visible = true
        // Repeated foreground events leave a running countdown alone.
        if (job?.isActive != true) {
            pendingCallback?.let { callback ->
                schedule(remainingMs.get(), callback)
            }
        }
    }

    fun stop() {
        pendingCallback = null
        remainingMs.set(0)
        if (job?.isActive == true) {
            log { stoppedMessage() }
            job?.cancel()
        }
    }

    private fun pausedMessage() = buildString {
        append(taskName)
        append(" is now paused")
    }

    private fun resumedMessage() = buildString {
        append(taskName)
        append(" is now resumed")
    }

    private fun scheduledMessage(ms: Long) = "Scheduling $taskName in $ms ms"

    private fun stoppedMessage() = buildString {
        append(taskName)
        append(" has been stopped")
    }

    private fun triggerMessage() = buildString {
        append("Triggering ")
        append(taskName)
        append("...")
    }

    private fun logMessage(message: () -> String) = "($uuid) ${message()}"

    private fun log(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { logMessage(message) }
    }
}
