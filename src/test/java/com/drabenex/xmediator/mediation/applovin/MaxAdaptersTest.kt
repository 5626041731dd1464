/*
 * Loads AppLovin MAX adapters by class name through CoreLoading and checks the callbacks seen when
 * each one is shown. Two entry points are covered: the postbid mediation class, loaded straight
 * from an adunit_id, and the bidding network class, which first bids and then loads with the
 * parameters the bid returns. The same sdk_key init map is merged into every request. The last
 * test checks how a missing adunit_id and a no-fill unit are reported.
 */
package com.drabenex.xmediator.mediation.applovin

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoader2
import com.drabenex.xmediator.core.domain.waterfall.actions.BannerLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.DefaultAdapterLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.PrimaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.SecondaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadFailure
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadSuccess
import com.drabenex.xmediator.core.infrastructure.prebid.BannerBidderAdapterFactory
import com.drabenex.xmediator.core.infrastructure.prebid.InterstitialClientBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.VideoClientBidderFactory
import com.drabenex.xmediator.mediation.CoreLoading
import com.drabenex.xmediator.mediation.max.XMediatorMaxMediation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A sandbox of its own: the AppLovin SDK is one per process and refuses a second init under another mediation name
@Config(instrumentedPackages = ["com.applovin.mediation.ads"])
@RunWith(RobolectricTestRunner::class)
class MaxAdaptersTest {
    /**
     * One loader shared by every call within a test; JUnit creates a new instance of the class for
     * each test method.
     */
    private val core = CoreLoading()
    /**
     * Adapters are named by their class-name string, the same way a load request names them.
     */
    private val postbid = XMediatorMaxMediation::class.java.name
    private val bidding = XMediatorMaxMediationNetwork::class.java.name
    /**
     * Merged into the params of each load and bid, so individual cases add only their adunit_id.
     */
    private val init = mapOf("sdk_key" to "key")
    /**
     * Expected callback order when a fullscreen ad without a reward is shown.
     */
    private val fullscreen = listOf("showed", "impression", "dismissed")

    /**
     * The cast to LoadSuccess throws ClassCastException on a failed load, which fails the test at
     * the point of the load.
     */
    private fun loaded(classname: String, params: Map<String, Any>, strategy: AdapterLoader2) =
        (core.load(classname, init + params, strategy) as LoadSuccess).adapter

    @Test
    fun postbidLoadsAndShowsEveryFormat() {
        assertEquals(fullscreen, core.show(loaded(postbid, mapOf("adunit_id" to "itt"), PrimaryLoadStrategy())))
        // A rewarded unit adds "reward" between "impression" and "dismissed".
        assertEquals(listOf("showed", "impression", "reward", "dismissed"), core.show(loaded(postbid, mapOf("adunit_id" to "rew"), SecondaryLoadStrategy())))
        assertEquals(fullscreen, core.show(loaded(postbid, mapOf("adunit_id" to "apo"), DefaultAdapterLoader())))
        // The cast checks that a banner load strategy returns a BannerAdapter, whose view exists
        // as soon as the load succeeds.
        val banner = loaded(postbid, mapOf("adunit_id" to "ban"), BannerLoadStrategy(Banner.Size.Phone)) as BannerAdapter
        assertNotNull(banner.view)
        // A listener that takes the view when it hears of a load (the next one, here) gets the view that loaded
        val views = mutableListOf<View?>()
        // Set after the first load, so only the load started below is heard.
        banner.loadListener = object : LoadableListener {
            override fun onLoaded(auctionBidId: String?) {}
            override fun onLoaded(adapterLoadInfo: AdapterLoadInfo) { views += banner.view }
            override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {}
        }
        banner.load()
        // Idles until onLoaded has recorded the view.
        CoreLoading.idleUntil { views.isNotEmpty() }
        // assertSame checks identity: the view read inside onLoaded is the same object banner.view
        // returns afterwards.
        assertSame(banner.view, views.single())
    }

    @Test
    fun clientBidsLoadTheWinningAd() {
        // Bids with the requester, then loads the network adapter with the bid's own params rather
        // than an adunit_id.
        fun win(bidId: String, requester: com.drabenex.xmediator.core.domain.prebid.ClientBidRequester, strategy: AdapterLoader2): Any {
            val bid = core.bid(bidding, init, bidId, requester) as Either.Success
            // The !! fails the test on a null ecpm, and the bid must be priced above zero.
            assertTrue(bid.value.ecpm!! > 0f)
            return loaded(bidding, bid.value.params, strategy)
        }
        assertEquals(fullscreen, core.show(win("itt", InterstitialClientBidderFactory(), PrimaryLoadStrategy())))
        assertEquals(listOf("showed", "impression", "reward", "dismissed"), core.show(win("rew", VideoClientBidderFactory(), SecondaryLoadStrategy())))
        assertNotNull((win("ban", BannerBidderAdapterFactory(Banner.Size.Phone), BannerLoadStrategy(Banner.Size.Phone)) as BannerAdapter).view)

        // A no-fill unit makes the bid itself return Either.Error.
        assertTrue(core.bid(bidding, init, "nofill", InterstitialClientBidderFactory()) is Either.Error)
    }

    @Test
    fun errorPaths() {
        // Loads with PrimaryLoadStrategy; the cast fails the test if the load succeeds.
        fun error(classname: String, params: Map<String, Any>) = (core.load(classname, params, PrimaryLoadStrategy()) as LoadFailure).adapterLoadError

        // init holds only sdk_key, so with no adunit_id both adapter classes report
        // InvalidConfiguration.
        assertEquals(AdapterLoadError.InvalidConfiguration, error(postbid, init))
        assertEquals(AdapterLoadError.InvalidConfiguration, error(bidding, init))
        // The no-fill unit fails as RequestFailed and carries adapter code 204.
        assertEquals(204, (error(postbid, init + mapOf("adunit_id" to "nofill")) as AdapterLoadError.RequestFailed).adapterCode)
    }
}
