package com.drabenex.xmediator.core.domain.banner

/**
 * Counts, one tick at a time, the time a banner stays in one show state.
 */
class TimeRange(val remainingMillis: Long, val tickMillis: Long) {
    var elapsedMillis: Long = 0L
        private set

    fun tick() {
        elapsedMillis += tickMillis
    }

    fun reset() {
        elapsedMillis = 0L
    }
}
