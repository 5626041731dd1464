package com.weldedor.android.xmediator.example

import android.content.Intent
import com.drabenex.xmediator.backend.StartedSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The example's start: the stand-in back end, the SDK's host setting pointed at it, and ExampleActivity run to its end. */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val backend = StartedSdk.backend
        println("[example] stand-in back end at ${backend.url()} (xmediator.host)")
        val intent = Intent().putExtra(ExampleActivity.APP_KEY_EXTRA, StartedSdk.APP_KEY)
        // setup() drives the activity through create, start and resume, so onCreate starts the
        // SDK.
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        // Runs for at most 60 s, until init fails or the banner's first impression sets finished.
        StartedSdk.idleUntil(60_000) { activity.finished }
        // Prints how many posts each back-end route received during the run.
        for (route in listOf("xmediator/settings", "xmediator/init", "xmediator/waterfall", "xmediator/events")) {
            println("[example] back end got ${backend.posted(route).size} x $route")
        }
    }
}
