/*
 * Starts the SDK before every test, registers one listener object on the interstitial, rewarded
 * and app-open facades, and records each callback as a line in heard. The tests check three
 * things: the callback order for a show with a click and an automatic reload, the choice of the
 * highest-eCPM ready ad when no placement is given, and the errors reported when showing before or
 * during a load. waterfalls counts the waterfall requests posted to the backend that name a
 * placement, which is how reloads and retries are observed.
 */
package com.weldedor.android.xmediator.core.api

import com.applovin.impl.sdk.StandIn
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.backend.StartedSdk.activity
import com.drabenex.xmediator.backend.StartedSdk.idleUntil
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Full-screen ads by placement through XMediatorAds, against the stand-in back end and network SDKs. The methods
 * share one started SDK, so each keeps to one format: XMediatorAds keeps each format's placements for the process.
 */
@RunWith(RobolectricTestRunner::class)
class XMediatorAdsFullscreenTest {
    /** What the listeners heard, one line an event. */
    private val heard = mutableListOf<String>()
    /**
     * One object serves all three formats. Most lines carry the placement, while impression lines
     * carry the placement, ad space and network name taken from ImpressionData.
     */
    private val listener = object : InterstitialAds.Listener, RewardedAds.Listener, AppOpenAds.Listener {
        override fun onLoaded(placementId: String, loadResult: LoadResult) { heard += "loaded $placementId" }
        override fun onShowed(placementId: String) { heard += "showed $placementId" }
        override fun onImpression(placementId: String, impressionData: ImpressionData) {
            heard += "impression ${impressionData.placementId} ${impressionData.adSpace} ${impressionData.networkName}"
        }
        override fun onClicked(placementId: String) { heard += "clicked $placementId" }
        override fun onDismissed(placementId: String) { heard += "dismissed $placementId" }
        override fun onFailedToShow(placementId: String, showError: ShowError) { heard += "failed '$placementId' $showError" }
        override fun onEarnedReward(placementId: String) { heard += "rewarded $placementId" }
    }

    @Before
    fun start() {
        StartedSdk.start()
        XMediatorAds.interstitial.addListener(listener)
        XMediatorAds.rewarded.addListener(listener)
        XMediatorAds.appOpen.addListener(listener)
    }

    /**
     * The count matches the id wrapped in quotes, so the posts for a placement whose id starts
     * with another placement's id do not count toward the shorter one.
     */
    private fun waterfalls(placementId: String) = StartedSdk.backend.posted("xmediator/waterfall").count { "\"$placementId\"" in it }

    @Test
    fun interstitialShowsByPlacementWithAdSpaceReportsAClickThenReloadsAfterDismiss() {
        val ads = XMediatorAds.interstitial
        ads.load("interstitial-1")
        idleUntil { ads.isReady("interstitial-1") }
        heard.clear()
        // This is called before show so that the expected click falls between impression and
        // dismissed.
        StandIn.tapNextShownAd()
        ads.show("interstitial-1", activity, "menu")
        idleUntil { "loaded interstitial-1" in heard }
        assertEquals(listOf("showed interstitial-1", "impression interstitial-1 menu AppLovin", "clicked interstitial-1",
            "dismissed interstitial-1",
            "loaded interstitial-1"), heard)
        // There are two waterfall requests: the first load and the reload after dismiss.
        assertEquals(2, waterfalls("interstitial-1"))

        // After removeListener, the second show is observed only through a third waterfall and
        // readiness, and heard must keep its five lines.
        ads.removeListener(listener)
        ads.show("interstitial-1", activity)
        idleUntil { waterfalls("interstitial-1") == 3 && ads.isReady() }
        assertEquals(5, heard.size)
    }

    @Test
    fun showWithoutPlacementShowsTheReadyAdWithTheHighestEcpm() {
        val ads = XMediatorAds.rewarded
        ads.load("rewarded-googleadmanager")
        ads.load("rewarded-applovin")
        idleUntil { ads.isReady("rewarded-googleadmanager") && ads.isReady("rewarded-applovin") }
        heard.clear()
        // With both placements ready, showing without a placement is expected to pick
        // rewarded-applovin. Its impression has a null ad space because none was passed.
        ads.show(activity)
        idleUntil { heard.any { it.startsWith("dismissed") } }
        assertEquals(listOf("showed rewarded-applovin", "impression rewarded-applovin null AppLovin",
            "rewarded rewarded-applovin", "dismissed rewarded-applovin"), heard)
    }

    @Test
    fun showFailsBeforeLoadAndWhileLoadingAndAFailedLoadIsRetried() {
        val ads = XMediatorAds.appOpen
        // The first two shows come before any load and fail as Not requested, with an empty
        // placement for the show without one. The next two come while app-open-nofill is loading
        // and fail as Is loading.
        ads.show(activity)
        ads.show("app-open-nofill", activity, "resume")
        ads.load("app-open-nofill")
        ads.show("app-open-nofill", activity)
        ads.show(activity, "resume")
        // This waits, with a larger limit of 5_000, for a second waterfall on the no-fill
        // placement, which is the retry after the failed load.
        idleUntil(5_000) { waterfalls("app-open-nofill") == 2 }
        assertEquals(listOf("failed '' Not requested.", "failed 'app-open-nofill' Not requested.",
            "failed 'app-open-nofill' Is loading.", "failed '' Is loading."), heard)

        ads.load("app-open-1")
        // isReady with no placement waits until any app-open ad is ready.
        idleUntil { ads.isReady() }
        heard.clear()
        ads.show(activity, "resume")
        idleUntil { "loaded app-open-1" in heard }
        assertEquals(listOf("showed app-open-1", "impression app-open-1 resume AppLovin MAX postbid",
            "dismissed app-open-1", "loaded app-open-1"), heard)
    }
}
