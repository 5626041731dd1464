/*
 * Starts the SDK through StartedSdk, then uses XMediatorAds.banner as an app would: create a
 * placement's view, attach listeners, load, and place the view in an activity. The first test
 * follows one placement from load to impression and click. It also checks that creating the
 * placement again keeps its view and that removing the listener stops click events. The second
 * test loads two placements at once and checks which network each impression names. Events collect
 * as strings in a CopyOnWriteArrayList, so appends from callbacks and reads from idleUntil can
 * interleave.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.backend.StartedSdk.idleUntil
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Banners by placement through XMediatorAds.banner, as an app uses them, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class BannerAdsTest {
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : BannerAds.Listener {
        override fun onLoaded(placementId: String, loadResult: LoadResult) { events += "loaded $placementId" }
        override fun onImpression(placementId: String, impressionData: ImpressionData) {
            events += "impression $placementId ${impressionData.placementId} ${impressionData.adSpace}"
        }
        override fun onClicked(placementId: String) { events += "clicked $placementId" }
    }

    @Test
    fun loadsAPlacementsBannerAndTellsItsListenersByPlacement() {
        assertTrue(StartedSdk.start() is InitResult.Success)
        val banners = XMediatorAds.banner
        // Before create, getView returns null for the placement.
        assertNull(banners.getView("banner-1"))
        banners.addListener(listener)
        banners.create("banner-1", Banner.Size.Phone)
        val view = banners.getView("banner-1")!!
        // A second create for the same placement keeps the first view, even with another size.
        banners.create("banner-1", Banner.Size.Mrec)
        assertSame(view, banners.getView("banner-1"))
        banners.setAdSpace("banner-1", "top")
        banners.load("banner-1")
        // The view is attached to a set-up activity before the impression is awaited. The expected
        // impression line carries the placement id twice and the ad space set above.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        idleUntil { "impression banner-1 banner-1 top" in events }
        // The loaded event must come before the impression.
        assertEquals("loaded banner-1", events.first())

        // Follows first children down from the placement view until it reaches a view that is not
        // a ViewGroup, or a group with no children, and clicks that innermost view.
        val adView = generateSequence(view) { (it as? ViewGroup)?.getChildAt(0) }.last()
        adView.performClick()
        idleUntil { "clicked banner-1" in events }
        banners.removeListener(listener)
        adView.performClick()
        // With the listener removed there is no event to wait for, so the main looper is drained
        // once and the click count must still be one.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.count { it == "clicked banner-1" })
    }

    @Test
    fun placementsNamingAdMobBiddingOrPrebidMobileShowTheirBanners() {
        StartedSdk.start()
        val banners = XMediatorAds.banner
        banners.addListener(object : BannerAds.Listener {
            override fun onLoaded(placementId: String, loadResult: LoadResult) { events += "loaded $placementId" }
            override fun onImpression(placementId: String, impressionData: ImpressionData) {
                events += "impression $placementId ${impressionData.networkName}"
            }
        })
        for (placementId in listOf("banner-admobbidding", "banner-prebidmobile")) {
            banners.create(placementId, Banner.Size.Phone)
            banners.load(placementId)
            Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(banners.getView(placementId))
        }
        // Exactly four events are expected, a load and an impression for each placement. They are
        // compared as a set because the two placements may finish in either order.
        idleUntil { events.size == 4 }
        assertEquals(setOf("loaded banner-admobbidding", "impression banner-admobbidding AdMob bidding",
            "loaded banner-prebidmobile", "impression banner-prebidmobile Prebid Mobile"), events.toSet())
    }
}
