package com.drabenex.xmediator.core.api

import android.app.Activity
import android.app.Instrumentation
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.backend.StartedSdk.idleUntil
import com.drabenex.xmediator.core.api.entities.InitResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A banner's refresh ("banner-refresh": the stand-in answers a 1 s refresh). One test in its own class: the app's
 * process lifecycle (background/foreground) follows the Application of the JVM's first test only.
 */
@RunWith(RobolectricTestRunner::class)
class BannerRefreshTest {
    private val events = BannerEvents()

    /** Runs the app for [millis], then tells how many ads the banner delivered meanwhile. */
    private fun loadsWithin(millis: Long): Int {
        val before = events.count("loaded")
        val end = SystemClock.uptimeMillis() + millis
        // Ends on the looper clock, which idleUntil moves 5 ms per turn, within its 10 s wall
        // limit.
        idleUntil { SystemClock.uptimeMillis() >= end }
        return events.count("loaded") - before
    }

    /**
     * Waits for one more load than there were at the call.
     */
    private fun awaitLoad() = events.count("loaded").let { before -> idleUntil { events.count("loaded") > before } }

    @Test
    fun refreshesAfterItsDelayOnlyWhileShownAndInForeground() {
        assertTrue(StartedSdk.start() is InitResult.Success)
        val app = Robolectric.buildActivity(Activity::class.java).setup()
        val banner = Banner.create("banner-refresh", Banner.Size.Phone)
        banner.listener = events
        app.get().setContentView(banner.view)
        banner.load()
        idleUntil { events.count("loaded") == 2 }
        // The second load comes at least the 1 s refresh delay after the first.
        assertTrue(events.timeOf("loaded", 1) - events.timeOf("loaded", 0) >= 1000)
        // Each refresh comes from a waterfall of its own.
        assertEquals(2, events.waterfallIds.distinct().size)

        banner.view.visibility = View.GONE
        // 2500 ms is more than twice the delay, so a refresh while hidden would show up.
        assertEquals(0, loadsWithin(2500))
        banner.view.visibility = View.VISIBLE
        awaitLoad()

        // Background: the app's Activity and the one the SDK was started with both pause.
        app.pause()
        // Both must pause: the process leaves RESUMED only when no activity is resumed.
        Instrumentation().callActivityOnPause(StartedSdk.activity)
        idleUntil { !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }
        assertEquals(0, loadsWithin(2500))
        // Resuming the app's Activity alone brings the process back to the foreground and restarts
        // refreshes.
        app.resume()
        awaitLoad()
        banner.destroy()
    }
}
