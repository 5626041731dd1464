/*
 * Drives the AppLovin network adapter end to end through CoreLoading. load builds an adapter from
 * its class name, a parameter map and a load strategy, and show plays the loaded ad and returns,
 * in order, the names of the callbacks it heard. JUnit builds a new instance for each test method,
 * so each test gets its own CoreLoading. errorPaths also writes the child-directed flag into the
 * shared consent repository and puts it back before it returns.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.PrimaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.SecondaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadFailure
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome.LoadSuccess
import com.drabenex.xmediator.mediation.CoreLoading
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A sandbox of its own: the AppLovin SDK is one per process and refuses a second init under another mediation name
@Config(instrumentedPackages = ["com.applovin.adview"])
@RunWith(RobolectricTestRunner::class)
class AppLovinAdaptersTest {
    private val core = CoreLoading()
    private val classname = XMediatorAppLovinMediationNetwork::class.java.name

    @Test
    fun interstitialAndRewardedLoadAndShow() {
        // The load needs both sdk_key and zone_id. If the load failed, the cast to LoadSuccess
        // throws and fails the test.
        val interstitial = core.load(classname, mapOf("sdk_key" to "key", "zone_id" to "zone-itt"), PrimaryLoadStrategy())
        assertEquals(listOf("showed", "dismissed"), core.show((interstitial as LoadSuccess).adapter))

        val rewarded = core.load(classname, mapOf("sdk_key" to "key", "zone_id" to "zone-rew"), SecondaryLoadStrategy())
        // The rewarded sequence differs from the interstitial one only by a reward callback
        // between showed and dismissed.
        assertEquals(listOf("showed", "reward", "dismissed"), core.show((rewarded as LoadSuccess).adapter))
    }

    @Test
    fun errorPaths() {
        // The cast to LoadFailure makes an unexpected successful load fail the test at this point.
        fun error(params: Map<String, Any>) = (core.load(classname, params, PrimaryLoadStrategy()) as LoadFailure).adapterLoadError

        // A missing sdk_key or a missing zone_id is reported as InvalidConfiguration, not as a
        // request failure. A zone id of nofill is expected to fail as RequestFailed with adapter
        // code 204.
        assertEquals(AdapterLoadError.InvalidConfiguration, error(mapOf("zone_id" to "zone")))
        assertEquals(AdapterLoadError.InvalidConfiguration, error(mapOf("sdk_key" to "key")))
        assertEquals(AdapterLoadError.RequestFailed(adapterCode = 204), error(mapOf("sdk_key" to "key", "zone_id" to "nofill")))

        // await waits for the save, so the next load already sees child-directed consent. The
        // finally block clears the flag even when the assertion throws, so later loads in the
        // process are not refused.
        core.await { DependencyContainer.consentInformationRepository.saveConsentInformation(ConsentInformation(isChildDirected = true)) }
        try {
            assertEquals("coppa_not_supported", (error(mapOf("sdk_key" to "key", "zone_id" to "zone")) as AdapterLoadError.RequestFailed).errorName)
        } finally {
            core.await { DependencyContainer.consentInformationRepository.saveConsentInformation(ConsentInformation(isChildDirected = false)) }
        }
    }
}
