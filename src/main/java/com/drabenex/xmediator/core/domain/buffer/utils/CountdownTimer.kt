/*
 * Runs a callback once after a given time by counting down in fixed 200 ms steps on a coroutine
 * launched in the supplied context. Calling start again cancels any pending countdown and replaces
 * it, and stop clears the countdown.
 */
package com.drabenex.xmediator.core.domain.buffer.utils

import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountdownTimer(private val coroutineContext: CoroutineContext) {

    private val delayMillis = 200L
    private val remainingMillis = AtomicLong(0)
    private var callback: (suspend () -> Unit)? = null
    private var job: Job? = null
    private var enabled: Boolean = true

    fun start(millis: Long, callback: suspend () -> Unit) {
        job?.cancel()
        remainingMillis.set(millis)
        this.callback = callback
        if (enabled) {
            job = CoroutineScope(coroutineContext).launch {
                // count down in steps of delayMillis, then fire the callback
                while (remainingMillis.get() > 0) {
                    delay(delayMillis)
                    // The countdown rounds up to whole steps: 450 ms takes three 200 ms waits, so
                    // the callback fires after about 600 ms, and a zero or negative time fires it
                    // without waiting.
                    remainingMillis.addAndGet(-delayMillis)
                }
                callback.invoke()
                stop()
            }
        }
    }

    fun stop() {
        callback = null
        remainingMillis.set(0)
        if (job?.isActive == true) {
            job?.cancel()
        }
    }
}
