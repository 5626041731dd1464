/*
 * Drives one Banner per test through the public API inside a Robolectric Activity, with StartedSdk
 * started before each test and its back end recording what the SDK posts. Each test gets its
 * banner from banner(), which attaches the shared BannerEvents listener and makes the banner's
 * view the Activity's content. It then loads and waits on the events that listener counted.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.backend.StartedSdk.idleUntil
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.InitResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Banner, one instance, as an app uses it: its view in the app's Activity, the stand-in back end behind the SDK. */
@RunWith(RobolectricTestRunner::class)
class BannerTest {
    /**
     * Shared by every banner() call. The assertions read count(name), impression, and seen, a list
     * of pairs whose second values the retry test subtracts as gaps between events.
     */
    private val events = BannerEvents()
    /**
     * Only built here; start() calls setup() after the SDK has started, so get() in banner()
     * returns a created, started and resumed Activity.
     */
    private val app = Robolectric.buildActivity(Activity::class.java)

    @Before
    fun start() {
        // Fails the test at once if the SDK can't start, before any banner is created.
        assertTrue(StartedSdk.start() is InitResult.Success)
        app.setup()
    }

    /**
     * Banner.Size.Phone is what the first test expects to see as width 320 in the waterfall
     * request's placement_size.
     */
    private fun banner(placementId: String) = Banner.create(placementId, Banner.Size.Phone).also {
        it.listener = events
        app.get().setContentView(it.view)
    }

    @Test
    fun loadsShowsAndCountsImpressionsAndClicksThenRefusesLoadsOnceDestroyed() {
        val banner = banner("banner-1")
        banner.adSpace = "top"
        banner.load(CustomProperties.Builder().addString("level", "3").build())
        // Waits for exactly one SDK impression and at least one network impression before the
        // request and impression data are checked.
        idleUntil { events.count("impression") == 1 && events.count("network impression") >= 1 }
        // The last body posted to xmediator/waterfall is this load's request; the adSpace set
        // before load() shows up in custom_event_properties as app_ad_space next to the custom
        // property.
        val request = Gson().fromJson(StartedSdk.backend.posted("xmediator/waterfall").last(), JsonObject::class.java)
        assertEquals("banner-1", request["placement_id"].asString)
        assertEquals(320, request["placement_size"].asJsonObject["width"].asInt)
        val properties = request["custom_event_properties"].asJsonObject
        assertEquals(listOf("3", "top"), listOf(properties["level"].asString, properties["app_ad_space"].asString))
        assertTrue(banner.isReady)
        assertEquals("banner-1", events.impression!!.placementId)
        assertEquals("top", events.impression!!.adSpace)
        // Follows getChildAt(0) while the view is a ViewGroup and clicks the deepest view reached,
        // then waits for one clicked event.
        generateSequence(banner.view as View) { (it as? ViewGroup)?.getChildAt(0) }.last().performClick()
        idleUntil { events.count("clicked") == 1 }

        banner.destroy()
        // After destroy() the view getter throws IllegalStateException, while load() doesn't throw
        // but reports AlreadyUsed to the listener; loaded still counts 1, so nothing was loaded
        // again.
        assertThrows(IllegalStateException::class.java) { banner.view }
        banner.load()
        assertEquals("failed: AlreadyUsed", events.seen.last().first)
        assertEquals(1, events.count("loaded"))
    }

    @Test
    fun retriesANoFillLaterEachTimeUntilALoadStartsOver() {
        val banner = banner("banner-nofill")
        banner.load()
        // One load() on the no-fill placement brings three NoFill failures with no further calls,
        // and the gaps between them must be at least 1000 then 2000, growing each time.
        idleUntil { events.seen.size == 3 }
        assertEquals(List(3) { "failed: NoFill" }, events.seen.map { it.first })
        val gaps = (1..2).map { events.seen[it].second - events.seen[it - 1].second }
        assertTrue("$gaps", gaps[0] >= 1000 && gaps[1] >= 2000)

        // A new load() starts the spacing over: the gap between the fourth and fifth failure must
        // be under 2000, which a growing backoff would already have passed.
        banner.load()
        idleUntil { events.seen.size == 5 }
        assertTrue(events.seen[4].second - events.seen[3].second < 2000)
        banner.destroy()
    }
}
