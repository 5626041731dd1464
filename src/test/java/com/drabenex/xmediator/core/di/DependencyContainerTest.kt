/*
 * Builds an interstitial straight from DependencyContainer.createFullscreenAd against CoreServer,
 * whose answer lambda only answers /xmediator/waterfall. It sets load and show listeners that log
 * into events, then loads the ad and shows it on CoreServer.activity. Finally it checks the
 * waterfall request's headers and the tracked events recorded for the placement.
 */
package com.drabenex.xmediator.core.di

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.CoreServer.instance
import com.drabenex.xmediator.core.CoreServer.json
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Same Robolectric setting as the other core tests that share CoreServer: the CoreServer.SANDBOX
 * package is listed as instrumented.
 */
@Config(instrumentedPackages = [CoreServer.SANDBOX])
@RunWith(RobolectricTestRunner::class)
class DependencyContainerTest {

    @Test
    fun interstitialLoadsFromTheWaterfallShowsAndReportsItsEvents() {
        // Every waterfall request gets waterfall wf-job with a single instance, job.
        CoreServer.answer = { if (it.path == "/xmediator/waterfall") json("""{"waterfall_id":"wf-job","instances":[${instance("job", 2f)}]}""") else null }
        val events = mutableListOf<String>()
        val ad = DependencyContainer.createFullscreenAd(AdType.INTERSTITIAL, "interstitial-job")
        ad.loadListener = object : LoadListener {
            override fun onLoaded(result: LoadResult) { events += "loaded ${result.waterfallId}" }
            override fun onFailedToLoad(error: LoadError, waterfall: LoadResult?) { events += "failed $error" }
        }
        ad.showListener = object : ShowListener {
            override fun onShowed() { events += "showed" }
            override fun onFailedToShow(error: ShowError) { events += "failed to show $error" }
            override fun onDismissed() { events += "dismissed" }
        }

        ad.load(CustomProperties())
        // Waits for the first load callback of either kind; the next assertion requires it to be
        // the success for wf-job.
        CoreServer.idleUntil { events.isNotEmpty() }
        assertEquals(listOf("loaded wf-job"), events)
        // Shown with no ad space; the test waits until dismissed is logged after showed.
        ad.show(CoreServer.activity, null)
        CoreServer.idleUntil { "dismissed" in events }
        assertEquals(listOf("loaded wf-job", "showed", "dismissed"), events)

        // Placement and ad type travel as x3m- headers on the waterfall request, the ad type in
        // lower case.
        val request = CoreServer.requests.last { it.path == "/xmediator/waterfall" }
        assertEquals("interstitial-job", request.getHeader("x3m-placement-id"))
        assertEquals("interstitial", request.getHeader("x3m-adtype"))
        // Tracked events arrive apart from the ad callbacks, so the test waits until
        // matched_request and impression are recorded for the placement.
        CoreServer.idleUntil { CoreServer.eventNames("interstitial-job").containsAll(listOf("matched_request", "impression")) }
    }
}
