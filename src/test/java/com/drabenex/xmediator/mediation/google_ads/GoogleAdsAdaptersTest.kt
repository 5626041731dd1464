/*
 * Tests the Google Ad Manager adapter, which loads by ad unit id, and the AdMob client-bidding
 * adapter, which bids through core.bid and then loads with the params the bid returned. Each
 * successful load is handed to core.show, which reports callback names in order; banners are
 * checked only for a view. errorPaths compares the outcomes for a missing unit, a no-fill unit and
 * an AdMob load with no bid params.
 */
package com.drabenex.xmediator.mediation.google_ads

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoader2
import com.drabenex.xmediator.core.domain.waterfall.actions.BannerLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.PrimaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.SecondaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadFailure
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadSuccess
import com.drabenex.xmediator.core.infrastructure.prebid.BannerBidderAdapterFactory
import com.drabenex.xmediator.core.infrastructure.prebid.InterstitialClientBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.VideoClientBidderFactory
import com.drabenex.xmediator.mediation.CoreLoading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoogleAdsAdaptersTest {
    private val core = CoreLoading()
    private val adManager = XMediatorGoogleAdManagerMediationNetwork::class.java.name
    private val adMob = XMediatorGoogleAdsClientBiddingNetwork::class.java.name
    /**
     * Rewarded differs from the full-screen order only by a reward callback between impression and
     * dismissed.
     */
    private val fullscreen = listOf("showed", "impression", "dismissed")
    private val rewarded = listOf("showed", "impression", "reward", "dismissed")

    // The stand-in's ad value is found by the recursive eCPM search (the other strategies read GMA-internal field paths)
    private val ecpmSearch = mapOf("adapter_admob_bidding_ecpm_recursive" to true, "adapter_admob_bidding_ecpm_recursive_fallback" to true)

    /**
     * params go to core.load unchanged, with no shared map merged in. A failed load fails the test
     * at the LoadSuccess cast.
     */
    private fun loaded(classname: String, params: Map<String, Any>, strategy: AdapterLoader2) =
        (core.load(classname, params, strategy) as LoadSuccess).adapter

    @Test
    fun adManagerLoadsAndShows() {
        assertEquals(fullscreen, core.show(loaded(adManager, mapOf("adunit_id" to "/1/itt"), PrimaryLoadStrategy())))
        assertEquals(rewarded, core.show(loaded(adManager, mapOf("adunit_id" to "/1/rew"), SecondaryLoadStrategy())))
        assertNotNull((loaded(adManager, mapOf("adunit_id" to "/1/ban"), BannerLoadStrategy(Banner.Size.Phone)) as BannerAdapter).view)
    }

    @Test
    fun adMobBidsLoadTheWinningAd() {
        fun win(bidId: String, requester: ClientBidRequester, strategy: AdapterLoader2): Any {
            // A positive eCPM shows that the bid priced the ad. bid.value.params then carries what
            // the adapter needs to load the winning ad.
            val bid = core.bid(adMob, ecpmSearch, bidId, requester) as Either.Success
            assertTrue(bid.value.ecpm!! > 0f)
            return loaded(adMob, bid.value.params, strategy)
        }
        assertEquals(fullscreen, core.show(win("itt", InterstitialClientBidderFactory(), PrimaryLoadStrategy())))
        assertEquals(rewarded, core.show(win("rew", VideoClientBidderFactory(), SecondaryLoadStrategy())))
        assertNotNull((win("ban", BannerBidderAdapterFactory(Banner.Size.Phone), BannerLoadStrategy(Banner.Size.Phone)) as BannerAdapter).view)

        // A nofill bid id fails at the bid stage with Either.Error.
        assertTrue(core.bid(adMob, ecpmSearch, "nofill", InterstitialClientBidderFactory()) is Either.Error)
    }

    @Test
    fun errorPaths() {
        fun error(classname: String, params: Map<String, Any>) = (core.load(classname, params, PrimaryLoadStrategy()) as LoadFailure).adapterLoadError

        // Ad Manager without an adunit_id rejects its configuration outright. A no-fill unit fails
        // as RequestFailed with code 3. AdMob loaded with an empty map, which holds no bid params,
        // fails as RequestFailed with code 100001 rather than as InvalidConfiguration.
        assertEquals(AdapterLoadError.InvalidConfiguration, error(adManager, emptyMap()))
        assertEquals(3, (error(adManager, mapOf("adunit_id" to "/1/nofill")) as AdapterLoadError.RequestFailed).adapterCode)
        assertEquals(100001, (error(adMob, emptyMap()) as AdapterLoadError.RequestFailed).adapterCode)
    }
}
