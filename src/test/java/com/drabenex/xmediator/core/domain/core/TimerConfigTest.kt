package com.drabenex.xmediator.core.domain.core

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.CoreServer.advance
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = [CoreServer.SANDBOX])
@RunWith(RobolectricTestRunner::class)
class TimerConfigTest {

    @Test
    fun autoloadRetriesBackOffPauseInBackgroundAndStartOverWhenStopped() {
        CoreServer.activity // resumed: the app is in the foreground
        // As AutoLoadingAdFactory builds it, with the default policy (2 s, doubling, at most 120 s)
        val retry = TimerConfig(
            InitializationState.secondaryRetryPolicy,
            AutoloadRetryTimer(CoroutineScope(SupervisorJob() + Dispatchers.Main), "test"),
        )
        var retries = 0
        // Steps the timer and advances fake time in 200 ms ticks until the callback runs,
        // returning the time waited. Delays are therefore measured to 200 ms, and a timer that
        // never fires returns 200_000 instead of hanging.
        fun nextDelay(): Long {
            val before = retries
            retry.step { retries++ }
            var waited = 0L
            while (retries == before && waited < 200_000) { advance(200); waited += 200 }
            return waited
        }
        // Each delay doubles from 2 s. 64 s doubled would be 128 s, so it is capped at 120 s and
        // stays there.
        assertEquals(listOf(2_000L, 4_000, 8_000, 16_000, 32_000, 64_000, 120_000, 120_000), List(8) { nextDelay() })

        // Stopped (as a load succeeds) the backoff starts over, and a pending retry is dropped
        retry.stop()
        // After stop() the backoff is back at its first delay. This call brings retries to 9.
        assertEquals(2_000L, nextDelay())
        // This retry is stopped before its 2 s pass, so it never runs and retries stays at 9.
        retry.step { retries++ }
        retry.stop()
        advance(10_000)
        assertEquals(9, retries)

        // While the app is in the background the countdown waits
        retry.step { retries++ }
        CoreServer.activityController.pause()
        try {
            advance(10_000)
            assertEquals(9, retries)
        } finally {
            CoreServer.activityController.resume()
        }
        // The countdown did not run during the 10 s pause. A first delay is 2 s, so 4 s after
        // resuming is enough.
        advance(4_000)
        assertEquals(10, retries)

        // A retry whose load fails at once schedules the next one from its own callback
        retry.stop()
        // The outer retry fires at 2 s and steps again from its own callback. That is the second
        // delay, 4 s, so both have run by 6 s, inside 7 s.
        retry.step { retries++; retry.step { retries++ } }
        advance(7_000)
        assertEquals(12, retries)
    }
}
