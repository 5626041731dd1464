package com.drabenex.xmediator.consent

import android.preference.PreferenceManager
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.api.ConsentUtils
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.api.XMediatorAdsPrivacyTest.Companion.TC_STRING
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * How ConsentUtils answers from the IAB strings an app's CMP stores, and from the CMP snapshot without a TC string.
 * One method: Robolectric gives each method new SharedPreferences, the SDK listens to those of its start.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentResolverTest {
    /**
     * The app's default preferences, where a CMP stores the IAB keys; they are new for each test
     * method.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Vendor 755 and 2 in the TC string, 89 and 2 in the AC string, gdprApplies. */
    private fun answers(): List<Any?> = listOf(ConsentUtils.hasTcConsent(755), ConsentUtils.hasTcConsent(2),
        ConsentUtils.hasAcConsent(89), ConsentUtils.hasAcConsent(2), ConsentUtils.getGdprApplies())

    @Test
    fun answersFromTheStoredStringsAsTheCmpChangesThemElseFromTheUsersConsentAndEconomicArea() {
        StartedSdk.start()
        // commit() writes at once; the SDK learns of the change through its listener, which is why
        // the test then waits.
        prefs.edit().putString("IABTCF_TCString", TC_STRING).putString("IABTCF_AddtlConsent", "2~1.89~dv.")
            .putInt("IABTCF_gdprApplies", 1).putString("IABUSPrivacy_String", "1YNN").commit()
        // The US privacy string doubles as the sign that this whole write was read.
        StartedSdk.idleUntil { ConsentUtils.getUsPrivacyString() == "1YNN" }
        assertEquals(listOf(true, false, true, false, 1), answers())

        // Strings that can't be read answer nothing, not what the strings before them said
        prefs.edit().putString("IABTCF_TCString", "not-a-tc-string").putString("IABTCF_AddtlConsent", "2").commit()
        StartedSdk.idleUntil { ConsentUtils.getAcString() == "2" }
        // gdprApplies is still 1: only the two strings changed.
        assertEquals(listOf(null, null, null, null, 1), answers())

        // Without a TC string: the user's consent and the economic area answer, unless toggles say no
        prefs.edit().clear().commit()
        // clear() also drops IABTCF_gdprApplies, so nothing in the preferences answers from here
        // on.
        StartedSdk.idleUntil { ConsentUtils.getTcString() == null }
        assertEquals(listOf(null, null), listOf(ConsentUtils.getAcString(), ConsentUtils.getUsPrivacyString()))
        XMediatorAds.setConsentInformation(ConsentInformation(hasUserConsent = true))
        StartedSdk.idleUntil { XMediatorAds.getConsentInformation().hasUserConsent == true }
        // Set straight on the repository, without the back end.
        DependencyContainer.consentInformationRepository.setEconomicArea(EconomicArea("eea"))
        assertEquals(listOf(true, true, true, true, 1), answers())
        DependencyContainer.consentInformationRepository.setEconomicArea(EconomicArea("other"))
        assertEquals(0, ConsentUtils.getGdprApplies())
        // Both fallbacks turned off: no vendor answers, and gdprApplies becomes -1.
        XMediatorToggles.setToggles(setOf("gdprapplies_by_economicarea_disabled", "hasconsent_by_hasuserconsent_disabled"))
        assertEquals(listOf(null, null, null, null, -1), answers())
        // Restores the toggles the back end served, for the rest of the sandbox.
        XMediatorToggles.setToggles(StartedSdk.backend.toggles().toSet())

        // A TC string answers for its vendors instead of the user's consent (and AC vendors from the AC string)
        prefs.edit().putString("IABTCF_TCString", TC_STRING).putInt("IABTCF_gdprApplies", 0).commit()
        StartedSdk.idleUntil { ConsentUtils.getTcString() == TC_STRING }
        // The AC vendors answer null: there is no AC string, though the user consented.
        assertEquals(listOf(true, false, null, null, 0), answers())
    }
}
