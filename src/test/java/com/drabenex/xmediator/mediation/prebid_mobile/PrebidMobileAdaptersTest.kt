/*
 * Loads the Prebid Mobile banner adapter with a custom_targeting map that holds either inline ad
 * markup under bid_adm or, under bid_adm_url, a URL the adapter fetches. A MockWebServer serves
 * that URL, and each enqueued response answers the next request, so the enqueue must come before
 * the load. The error test checks the outcomes for missing markup, an HTTP failure and markup the
 * ad view cannot load.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.BannerLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadFailure
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadSuccess
import com.drabenex.xmediator.mediation.CoreLoading
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrebidMobileAdaptersTest {
    private val core = CoreLoading()
    private val server = MockWebServer()

    /**
     * Every load uses the banner strategy at phone size, so only the targeting map varies between
     * cases.
     */
    private fun load(customTargeting: Map<String, Any>): LoadOutcome = core.load(
        XMediatorPrebidMobileMediationNetwork::class.java.name,
        mapOf("custom_targeting" to customTargeting),
        BannerLoadStrategy(Banner.Size.Phone),
    )

    /**
     * JUnit builds a new instance, and so a new server, for each test, and each one is shut down
     * here.
     */
    @After
    fun stop() = server.shutdown()

    @Test
    fun bannerShowsTheAdmFromTargetingOrItsUrl() {
        assertNotNull(((load(mapOf("bid_adm" to "<div>ad</div>")) as LoadSuccess).adapter as BannerAdapter).view)

        server.enqueue(MockResponse().setBody("<div>fetched</div>"))
        val fetched = load(mapOf("bid_adm_url" to server.url("/adm/1").toString()))
        assertNotNull(((fetched as LoadSuccess).adapter as BannerAdapter).view)
        // takeRequest confirms that the adapter actually requested the URL's path.
        assertEquals("/adm/1", server.takeRequest().path)
    }

    @Test
    fun errorPaths() {
        fun error(customTargeting: Map<String, Any>) = (load(customTargeting) as LoadFailure).adapterLoadError as AdapterLoadError.RequestFailed

        // Targeting with neither key fails with code 100100. A 500 from the URL fails with code
        // 100101 and the name http_error_500, and the whole error is compared by equality.
        assertEquals(100100, error(mapOf("other" to "x")).adapterCode)
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(AdapterLoadError.RequestFailed(100101, "http_error_500"), error(mapOf("bid_adm_url" to server.url("/adm").toString())))
        assertNotNull(error(mapOf("bid_adm" to "")).reason) // the ad view's load failure
    }
}
