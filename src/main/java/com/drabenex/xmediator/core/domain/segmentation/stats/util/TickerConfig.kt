/*
 * Runs a repeating callback: start cancels any earlier job, stores the interval in milliseconds
 * and launches a TickerLoop on the background dispatcher. The loop reads onTick and intervalMillis
 * from this object on every tick.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.util

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

internal class TickerConfig(
    val scope: CoroutineScope,
    val dispatchers: CoroutineDispatchers
) {
    var job: Job? = null
    /**
     * Because it is read on each tick, it can be set or replaced after start.
     */
    var onTick: ((Long) -> Unit)? = null
    var intervalMillis: Long = 1_000L

    /**
     * Calls [onTick] every [interval] until [stop].
     */
    fun start(interval: Long, unit: TimeUnit) {
        // Stopping first means a restart does not leave the earlier loop running.
        stop()
        intervalMillis = unit.toMillis(interval)
        job = scope.launch(dispatchers.background) {
            TickerLoop(0L, this@TickerConfig).run(this)
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
