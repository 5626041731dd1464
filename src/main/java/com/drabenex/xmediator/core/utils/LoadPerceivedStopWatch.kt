package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.UptimeClock

/** Measures the load time as the user perceives it: from the load request to the ad being ready. */
internal class LoadPerceivedStopWatch(val clock: Clock = UptimeClock()) {
    var startTime: Long? = null

    fun restart() {
        startTime = clock.nowMillis()
    }

    fun getElapsedTime(): Long? = startTime?.let { clock.nowMillis() - it }
}
