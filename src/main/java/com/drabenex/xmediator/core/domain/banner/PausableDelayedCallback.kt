/*
 * Runs a callback once after a delay that can be paused and resumed, counting down in 200 ms steps
 * on a coroutine launched in the given context. schedule replaces any pending countdown. pause
 * cancels the loop but keeps the remaining time and the callback, and resume relaunches from what
 * is left. stop clears both, so a later resume does nothing.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PausableDelayedCallback(
    private val coroutineContext: CoroutineContext,
    private val taskName: String,
    private val uuid: String,
) {
    /**
     * Time is subtracted only after each full tick, so a 500 ms schedule fires after about 600 ms,
     * and pausing mid-tick discards that partial tick's progress.
     */
    private val delayMillis: Long = 200L
    private val remainingMillis = AtomicLong(0L)
    private var resumed = true
    private var timerJob: Job? = null
    private var callback: (() -> Unit)? = null

    fun schedule(millis: Long, callback: () -> Unit) {
        timerJob?.cancel()
        remainingMillis.set(millis)
        this.callback = callback

        // While paused, only the time and callback are stored; resume launches the loop later.
        if (resumed) {
            logDebug { scheduleLogMessage(millis) }
            timerJob = CoroutineScope(coroutineContext).launch {
                while (remainingMillis.get() > 0) {
                    delay(delayMillis)
                    remainingMillis.addAndGet(-delayMillis)
                }
                logDebug { triggeringLogMessage() }
                // The captured parameter is invoked, not the field; stop then clears state and
                // cancels this finishing job.
                callback.invoke()
                stop()
            }
        }
    }

    private fun scheduleLogMessage(millis: Long) = "Scheduling $taskName in $millis ms"
    private fun triggeringLogMessage() = "Triggering $taskName..."
    private fun pauseLogMessage() = "$taskName is now paused"
    private fun resumeLogMessage() = "$taskName is now resumed"
    private fun stopLogMessage() = "$taskName has been stopped"

    fun pause() {
        logDebug { pauseLogMessage() }
        resumed = false
        timerJob?.cancel()
    }

    fun resume() {
        logDebug { resumeLogMessage() }
        resumed = true
        if (timerJob?.isActive != true) {
            this.callback?.let { schedule(remainingMillis.get(), it) }
        }
    }

    fun stop() {
        callback = null
        remainingMillis.set(0L)
        if (timerJob?.isActive == true) {
            logDebug { stopLogMessage() }
            timerJob?.cancel()
        }
    }

    private fun logDebug(message: () -> String) {
        XMediatorLogger.debug(Category.banner) {
            formatLog { message() }
        }
    }

    private fun formatLog(message: () -> String) = "($uuid) ${message()}"
}
