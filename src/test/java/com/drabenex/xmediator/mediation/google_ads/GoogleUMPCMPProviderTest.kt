/*
 * Walks the Google UMP consent provider through its privacy-form life cycle. After a reset no form
 * is available, and showing one yields an error. After consent is gathered for the debug EEA
 * geography, the form is available and shows without error. A second reset makes it unavailable
 * again. Consent gathering runs through the core's CMP service, and its outcome is read back from
 * the consent repository.
 */
package com.drabenex.xmediator.mediation.google_ads

import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.api.entities.CMPDebugSettings
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.mediation.CoreLoading
import com.weldedor.android.xmediator.core.api.XMediatorAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class GoogleUMPCMPProviderTest {
    private val core = CoreLoading()
    private val cmp = XMediatorAds.CMPProvider

    /**
     * The callback value is wrapped in a Result so that a null CMPError, which means success, can
     * be told apart from no callback yet. idleUntil waits until the callback has set result.
     */
    private fun showPrivacyForm(): CMPError? {
        var result: Result<CMPError?>? = null
        cmp.showPrivacyForm(core.activity) { result = Result.success(it) }
        CoreLoading.idleUntil { result != null }
        return result!!.getOrThrow()
    }

    @Test
    fun privacyFormOnceConsentIsGatheredInTheEea() {
        cmp.reset(core.application)
        assertFalse(cmp.isPrivacyFormAvailable(core.application))
        assertNotNull(showPrivacyForm())

        val eea = ConsentInformation(isCMPAutomationEnabled = true, cmpDebugSettings = CMPDebugSettings(CMPDebugGeography.EEA))
        // await waits for gatherConsent to finish, so the automation result is stored before it is
        // read. The !! fails the test if none was saved.
        core.await { DependencyContainer.cmpService.gatherConsent(WeakReference(core.activity), core.application, eea) }
        val automation = DependencyContainer.consentInformationRepository.getCmpAutomationResult()!!
        assertEquals(AutomationStatus.ConsentGathered, automation.status)
        assertEquals(true, automation.canRequestAds)

        assertTrue(cmp.isPrivacyFormAvailable(core.application))
        assertNull(showPrivacyForm())
        cmp.reset(core.application)
        assertFalse(cmp.isPrivacyFormAvailable(core.application))
    }
}
