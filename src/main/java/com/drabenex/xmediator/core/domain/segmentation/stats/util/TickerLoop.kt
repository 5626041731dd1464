package com.drabenex.xmediator.core.domain.segmentation.stats.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class TickerLoop(
    private val initialDelay: Long,
    private val config: TickerConfig,
) {
    suspend fun run(scope: CoroutineScope) {
        delay(initialDelay)
        if (!scope.isActive) return

        // A fixed base tick of 100ms; ticks accumulate until the configured interval is reached,
        // so the effective interval is rounded up to a multiple of 100ms.

        val baseTickMillis = 100L
        var accumulated = 0L

        // Run the timer loop
        while (true) {
            // delay throws when the job is cancelled, which ends the loop.
            delay(baseTickMillis)
            accumulated += baseTickMillis

            // With a 250ms interval this fires at 300ms and reports 300, since checks happen only
            // every 100ms.
            if (accumulated >= config.intervalMillis) {
                config.onTick?.invoke(accumulated)
                accumulated = 0L
            }

            if (!scope.isActive) { break }
        }
    }
}
