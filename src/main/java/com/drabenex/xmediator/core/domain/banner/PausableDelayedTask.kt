/*
 * Works as the same pausable countdown as PausableDelayedCallback, but the callback is the mutable
 * onComplete and pausing follows a visibility flow collected in its own scope. completed tells
 * whether the last countdown ran to the end, and schedule resets it.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * This class is essentially a CountdownTimer, but it tries to mimic it using a loop with a
 * resolution parameter. This makes the timer resolution not completely accurate, but it
 * allows pausing.
 */
internal class PausableDelayedTask(
    private val coroutineContext: CoroutineContext,
    private val taskName: String,
    val uuid: String,
    visibilityFlow: Flow<Boolean>,
) {
    private val delayMillis: Long = 200L
    private val remainingMillis = AtomicLong(0L)
    private var resumed = true
    var completed = false
    private var timerJob: Job? = null
    var onComplete: (() -> Unit)? = null

    private val scope = CoroutineScope(coroutineContext)

    init {
        // Repeated values are collapsed, e.g. true, true, false causes one resume and then one
        // pause.
        visibilityFlow
            .distinctUntilChanged()
            .onEach { isVisible ->
                if (isVisible) resume() else pause()
            }.launchIn(scope)
    }

    fun schedule(millis: Long) {
        timerJob?.cancel()
        remainingMillis.set(millis)
        completed = false

        // Paused: the time is kept, and a later visible emission resumes the countdown.
        if (!resumed) return

        logDebug { scheduleLogMessage(millis) }

        timerJob = scope.launch {
            while (remainingMillis.get() > 0L) {
                delay(delayMillis)
                remainingMillis.addAndGet(-delayMillis)
            }
            logDebug { triggeringLogMessage() }
            // onComplete runs before completed is set, so code inside it still sees false.
            onComplete?.invoke()
            completed = true
            stop()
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
        // Without onComplete there is nothing to run, so a resume after stop launches nothing.
        if (timerJob?.isActive != true && onComplete != null) {
            schedule(remainingMillis.get())
        }
    }

    fun stop() {
        onComplete = null
        remainingMillis.set(0L)
        if (timerJob?.isActive == true) {
            logDebug { stopLogMessage() }
            timerJob?.cancel()
        }
        // Cancels the Job of the supplied context, if it has one; the scope shares that Job, so
        // this also ends the visibility collector.
        coroutineContext.cancel()
    }

    private fun logDebug(message: () -> String) {
        XMediatorLogger.debug(Category.banner) {
            formatLog { message() }
        }
    }

    private fun formatLog(message: () -> String) = "($uuid) ${message()}"
}
