/*
 * Tracks an exponential retry delay and the time left until the next attempt may run, in
 * wall-clock milliseconds.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.RetryPolicy
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.WallClock
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

internal class RetryBackoff(private val retry: RetryPolicy) {

    private var currentDelay = retry.initialDelayMillis

    private var nextAttemptAt: Long? = null

    private val timeProvider: Clock = WallClock()

    fun advanceBackoff() {
        if (nextAttemptAt != null) {
            // Example with initialDelayMillis 1000, base 2 and limit 3: successive calls give
            // 2000, 4000, 8000, then stay at the 8000 cap. While nextAttemptAt is still unset, a
            // call only records the time.
            val candidate = currentDelay * retry.base * 1.0
            val limit = retry.base.toDouble().pow(retry.limit) * retry.initialDelayMillis

            currentDelay = min(candidate, limit).toLong()
        }

        nextAttemptAt = timeProvider.nowMillis()
    }

    fun getRemainingTime(): Long {
        return nextAttemptAt?.let { max(0L, it + currentDelay - timeProvider.nowMillis()) }
            ?: run {
                // The first query starts the clock without waiting, so the next advanceBackoff
                // grows the delay.
                nextAttemptAt = timeProvider.nowMillis()
                0L
            }
    }
}
