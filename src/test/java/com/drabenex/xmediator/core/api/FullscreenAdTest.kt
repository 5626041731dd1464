/*
 * Tests Rewarded and Interstitial through the public API, using one listener object that
 * implements both Listener interfaces and logs every callback in order as a string in heard. Each
 * test starts StartedSdk, creates one ad with create(placementId), loads it and waits on the
 * captured state. It then compares heard, the LoadResult and the ImpressionData against the
 * expected values and against the bodies the back end recorded for xmediator/waterfall and
 * xmediator/events.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.backend.StartedSdk.activity
import com.drabenex.xmediator.backend.StartedSdk.idleUntil
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Full-screen ads one instance at a time (Interstitial, Rewarded), and the ad events they post. */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {
    /**
     * Compared as a whole list, so an extra or reordered callback fails the test; error callbacks
     * log the error's string form, e.g. "failed to show: Is loading.".
     */
    private val heard = mutableListOf<String>()
    /**
     * Set by onLoaded; the rewarded test waits for it to be non-null and takes the lifecycle id
     * from it.
     */
    private var loaded: LoadResult? = null
    /**
     * The waterfall handed to onFailedToLoad, which may be null; the no-fill test waits for it and
     * checks its instances.
     */
    private var notLoaded: LoadResult? = null
    private var impression: ImpressionData? = null
    /**
     * JUnit builds a new test class instance for each test method, so this listener and heard
     * start empty in every test.
     */
    private val listener = object : Rewarded.Listener, Interstitial.Listener {
        override fun onLoaded(result: LoadResult) { loaded = result; heard += "loaded" }
        override fun onFailedToLoad(error: LoadError, waterfall: LoadResult?) { notLoaded = waterfall; heard += "failed to load: $error" }
        override fun onShowed() { heard += "showed" }
        override fun onImpression(impressionData: ImpressionData) { impression = impressionData; heard += "impression" }
        override fun onEarnedReward() { heard += "rewarded" }
        override fun onDismissed() { heard += "dismissed" }
        override fun onFailedToShow(error: ShowError) { heard += "failed to show: $error" }
    }

    @Before
    fun start() {
        StartedSdk.start()
    }

    @Test
    fun rewardedLoadsShowsRewardsOnceAndPostsItsEvents() {
        val rewarded = Rewarded.create("rewarded-1")
        rewarded.listener = listener
        rewarded.load(CustomProperties.Builder().addString("level", "7").build())
        // isReady() is expected true only once onLoaded has run.
        idleUntil { loaded != null }
        assertTrue(rewarded.isReady())
        // Shown with ad space "shop", which the impression later carries as adSpace.
        rewarded.show(activity, "shop")
        idleUntil { "dismissed" in heard }
        // A shown ad is spent: after dismissal isReady() is false.
        assertFalse(rewarded.isReady())
        // heard is compared right after these calls without waiting, so both "Already used."
        // errors must already be delivered when load() and show() return; destroy() adds no
        // callback.
        rewarded.load()
        rewarded.show(activity)
        rewarded.destroy()
        assertEquals(listOf("loaded", "showed", "impression", "rewarded", "dismissed", "failed to load: Already used.",
            "failed to show: Already used."), heard)
        // The impression refers to the same lifecycle id as the LoadResult given to onLoaded.
        assertEquals(listOf("rewarded-1", "shop", "AppLovin", loaded!!.lifecycleId),
            impression!!.run { listOf(placementId, adSpace, networkName, waterfallResult.lifecycleId) })
        // Exactly one waterfall request names rewarded-1, and it carries the custom property as a
        // JSON string pair.
        assertTrue(StartedSdk.backend.posted("xmediator/waterfall").single { "rewarded-1" in it }.contains("\"level\":\"7\""))

        // The ad's events, batched (an impression sends the batch at once, the rest wait the batch's idle time).
        val events = Regex("\"name\":\"(\\w+)\"[^{]*\"lifecycle_id\":\"${loaded!!.lifecycleId}\"")
        // Collects, across every posted batch, the event names whose lifecycle_id is this load's;
        // [^{]* keeps the name and the id inside the same JSON object instead of spanning into the
        // next one.
        fun posted() = StartedSdk.backend.posted("xmediator/events").flatMap { batch -> events.findAll(batch).map { it.groupValues[1] } }
        // Waiting on the count covers events that are only sent once their batch's idle time
        // passes.
        idleUntil { posted().size == 4 }
        assertEquals(setOf("matched_request", "impression", "earned_reward", "close"), posted().toSet())
    }

    @Test
    fun interstitialFailsToShowBeforeLoadAndWhileLoadingAndReportsNoFill() {
        val interstitial = Interstitial.create("interstitial-nofill")
        interstitial.listener = listener
        // show() before any load gives "Not requested."; show() right after load() gives "Is
        // loading."; the no-fill placement then fails with "Request no fill.".
        interstitial.show(activity)
        interstitial.load()
        interstitial.show(activity, "menu")
        idleUntil { notLoaded != null }
        assertFalse(interstitial.isReady())
        assertEquals(listOf("failed to show: Not requested.", "failed to show: Is loading.", "failed to load: Request no fill."), heard)
        // Even on no fill the listener gets the waterfall, with at least one instance and every
        // instance a Failure.
        assertTrue(notLoaded!!.instances.isNotEmpty() && notLoaded!!.instances.all { it is InstanceResult.Failure })
    }
}
