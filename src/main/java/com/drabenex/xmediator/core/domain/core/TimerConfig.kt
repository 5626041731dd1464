package com.drabenex.xmediator.core.domain.core

import com.drabenex.xmediator.core.domain.core.RetryPolicy.EnabledRetryPolicy
import kotlin.math.min

internal class TimerConfig(val configuration: EnabledRetryPolicy, val timer: AutoloadRetryTimer) {
    var elapsedMs: Long = 0

    /** Schedules the next retry, each one waiting longer than the last up to the configured maximum. */
    fun step(callback: () -> Unit) {
        // An initialDelay of 0 leaves elapsedMs at 0, so every step uses initialDelay.
        elapsedMs = if (elapsedMs == 0L) {
            configuration.initialDelay.toLong()
        } else {
            // With initialDelay 1000, multiplier 2 and maxDelay 5000 the delays run 1000, 2000,
            // 4000, 5000, 5000.
            min((elapsedMs * configuration.multiplier).toLong(), configuration.maxDelay.toLong())
        }
        timer.schedule(elapsedMs, callback)
    }

    /** Cancels a pending retry and starts the backoff over. */
    fun stop() {
        elapsedMs = 0
        timer.stop()
    }
}
