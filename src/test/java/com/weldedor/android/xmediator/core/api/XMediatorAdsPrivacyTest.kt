/*
 * Each test begins from the same state, set up by start(): IAB consent strings are written to the
 * default preferences, and the SDK is then started with consent and user properties in
 * InitSettings. Each test then compares what the back end received, read through posted(), with
 * what XMediatorAds and ConsentUtils report. Setters apply asynchronously, so every check after a
 * set polls with idleUntil instead of asserting at once. The purchase test closes and restarts the
 * back end to record a purchase that cannot be posted, then flushes it.
 */
package com.weldedor.android.xmediator.core.api

import android.preference.PreferenceManager
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.api.entities.CMPDebugSettings
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseStats
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * Consent, the CMP, user properties and purchases through XMediatorAds, against the stand-in back end. The methods
 * share one start: IAB consent strings stored by the app's CMP, consent and user properties given with InitSettings.
 */
@RunWith(RobolectricTestRunner::class)
class XMediatorAdsPrivacyTest {
    /**
     * Reached through StartedSdk, so its toggles and posted bodies are read and changed by every
     * test method.
     */
    private val backend = StartedSdk.backend
    /**
     * The consent passed at init, with hasUserConsent true and doNotSell false; the first test
     * compares it by equality with what the API returns.
     */
    private val consent = ConsentInformation(true, false, isCMPAutomationEnabled = true,
        cmpDebugSettings = CMPDebugSettings(CMPDebugGeography.EEA))

    @Before
    fun start() {
        // Adds the toggle only when it is missing, so running start() again never leaves a
        // duplicate in the list.
        if ("purchases_segmentation" !in backend.toggles()) backend.toggles().add("purchases_segmentation")
        // The preferences must be written before StartedSdk.start so that init reads them.
        // commit() writes synchronously, and apply() would not guarantee the values are on disk in
        // time.
        PreferenceManager.getDefaultSharedPreferences(StartedSdk.activity.application).edit()
            .putString("IABTCF_TCString", TC_STRING).putInt("IABTCF_gdprApplies", 1)
            .putString("IABTCF_AddtlConsent", "2~1.89~dv.").putString("IABUSPrivacy_String", "1YNN").commit()
        StartedSdk.start(settings = InitSettings(UserProperties("user-1"), consent, StartedSdk.PLACEMENTS))
    }

    /**
     * The back end keeps raw request bodies. Parsing each one into a JsonObject lets the asserts
     * compare fields and JSON values instead of exact text.
     */
    private fun posted(route: String): List<JsonObject> = backend.posted(route).map { JsonParser.parseString(it).asJsonObject }

    @Test
    fun consentFromInitSettingsTheCmpAndIabStringsReachesTheBackEndAndTheApi() {
        // single() fails unless exactly one init request was posted.
        val init = posted("xmediator/init").single()
        // The consent block merges both sources: has_user_consent and do_not_sell come from
        // InitSettings, and the gdpr flag and the three strings come from the preferences written
        // in start().
        assertEquals(JsonParser.parseString("""{"has_user_consent":true,"do_not_sell":false,"gdpr_applies":1,
            "consent_string":"$TC_STRING","us_privacy_string":"1YNN","additional_consent_string":"2~1.89~dv."}"""), init["consent"])
        assertEquals(true, init["cmp_result"].asJsonObject["can_request_ads"].asBoolean)
        assertTrue(XMediatorAds.CMPProvider.isPrivacyFormAvailable(StartedSdk.activity))
        assertEquals(consent, XMediatorAds.getConsentInformation())
        assertEquals(listOf(TC_STRING, "2~1.89~dv.", "1YNN", 1),
            listOf(ConsentUtils.getTcString(), ConsentUtils.getAcString(), ConsentUtils.getUsPrivacyString(), ConsentUtils.getGdprApplies()))
        // The AC string "2~1.89~dv." lists ids 1 and 89, so 89 is granted and 2 is not. The TC
        // results follow the vendor note on TC_STRING.
        assertEquals(listOf(true, false, true, false),
            listOf(ConsentUtils.hasTcConsent(755), ConsentUtils.hasTcConsent(2), ConsentUtils.hasAcConsent(89), ConsentUtils.hasAcConsent(2)))

        val later = ConsentInformation(hasUserConsent = false, doNotSell = true, isChildDirected = true)
        XMediatorAds.setConsentInformation(later)
        // setConsentInformation takes effect asynchronously, so the test polls until the getter
        // returns the new value.
        StartedSdk.idleUntil { XMediatorAds.getConsentInformation() == later }
        // A child-directed user stays so (it is stored) until told otherwise
        XMediatorAds.setConsentInformation(ConsentInformation(doNotSell = false))
        StartedSdk.idleUntil { XMediatorAds.getConsentInformation().doNotSell == false }
        assertEquals(true, XMediatorAds.getConsentInformation().isChildDirected)
    }

    @Test
    fun userPropertiesGoWithInitAndWaterfallRequests() {
        assertEquals("user-1", posted("xmediator/init").single()["user_properties"].asJsonObject["app_user_id"].asString)
        // The install date is in milliseconds and is sent as seconds: 1_700_000_000_000 / 1000 =
        // 1700000000 in the JSON below.
        val properties = UserProperties("user-2", Date(1_700_000_000_000), InAppPurchaseSummary(9.5, "EUR", 3),
            CustomProperties.Builder().addString("level", "7").build())
        XMediatorAds.setUserProperties(properties)
        StartedSdk.idleUntil { XMediatorAds.getUserProperties() == properties }
        XMediatorAds.rewarded.load("rewarded-1")
        // Other placements may also post waterfalls, so the wait matches this placement id only.
        StartedSdk.idleUntil { posted("xmediator/waterfall").any { it["placement_id"].asString == "rewarded-1" } }
        val sent = posted("xmediator/waterfall").last { it["placement_id"].asString == "rewarded-1" }["user_properties"]
        // ${'$'} puts a literal dollar sign into the raw string. The purchase summary is split
        // into count 3, spend 9.5 and currency EUR, and the custom properties are nested under
        // their own key.
        assertEquals(JsonParser.parseString("""{"app_user_id":"user-2","${'$'}install_date":1700000000,"${'$'}lt_iap_count":3,
            "${'$'}lt_iap_spend":9.5,"${'$'}iap_currency":"EUR","${'$'}cp":{"level":"7"}}"""), sent)
        // A float reads back as the float it was added as
        assertEquals(1.5f, CustomProperties.Builder().addFloat("speed", 1.5f).build().getFloat("speed"))
    }

    @Test
    fun purchaseIsStoredThenPostedAndAPurchaseMadeOfflineIsPostedAtTheNextFlush() {
        XMediatorAds.eventTracker.track(PurchaseEvent(5.0, "EUR", "gems", "Gems"))
        StartedSdk.idleUntil { posted("xmediator/purchase").isNotEmpty() }
        assertEquals("gems", posted("xmediator/purchase").single()["purchase"].asJsonObject["sku"].asString)
        val purchases = DependencyContainer.purchasesSegmentation
        // The range 0 to Long.MAX_VALUE covers every recorded purchase. Recording is asynchronous,
        // so the stats are polled until they match.
        StartedSdk.idleUntil { runBlocking { purchases.getStats(0, Long.MAX_VALUE)!!.purchases } == listOf(PurchaseStats("gems", 1, 5.5, 0)) }

        // With the back end closed, the post made by record() fails. The finally block restarts it
        // even if record() throws, so the asserts below and later tests have a live back end.
        backend.close()
        try {
            runBlocking { purchases.record(PurchaseEvent(1.0, "USD", "coins")) }
        } finally {
            backend.start()
        }
        // Still only the gems post: the coins purchase was not delivered.
        assertEquals(1, backend.posted("xmediator/purchase").size)
        // The undelivered purchase is kept in the repository, waiting for a flush.
        assertEquals(listOf("coins"), runBlocking { DependencyContainer.purchasesRepository.getPurchases() }.map { it.sku })
        // flush() posts the stored purchase now that the back end is reachable.
        runBlocking { purchases.flush() }
        assertEquals("coins", posted("xmediator/purchase")[1]["purchase"].asJsonObject["sku"].asString)
        // Sorting by sku makes the comparison independent of the order getStats returns.
        assertEquals(listOf(PurchaseStats("coins", 1, 1.0, 0), PurchaseStats("gems", 1, 5.5, 0)),
            runBlocking { purchases.getStats(0, Long.MAX_VALUE)!!.purchases }.sortedBy { it.sku })
    }

    companion object {
        /** A TCF v2 core string (CMP 300, purposes 1-2), written bit by bit to the spec, with consent for vendors 1 and 755 only. */
        const val TC_STRING = "CO5rKAAO5rKAAEsABBENBkCgAMAAAAAAAAAAF5wAgAAgLzAAAAAA"
    }
}
