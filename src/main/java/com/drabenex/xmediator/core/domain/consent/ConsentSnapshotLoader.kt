/*
 * Builds CmpEnrichedConsent snapshots that combine the repository's consent, economic area and CMP
 * automation result with CMP strings from ConsentResolver. The two entry points differ only in how
 * the base consent is obtained. Economic area, automation result and CMP strings are read at call
 * time in both.
 */
package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.consent.ConsentResolver
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ConsentSnapshotLoader(
    private val consentInformationRepository: ConsentRepository,
    private val consentResolver: ConsentResolver
) {
    /**
     * Suspends on refresh, which may read the data store and updates the repository's cache before
     * the snapshot is built.
     */
    suspend fun loadSnapshot(): CmpEnrichedConsent {
        val baseConsent = consentInformationRepository.refresh()
        return CmpEnrichedConsent(
            consentInformation = baseConsent,
            cmpConsent = buildCmpConsent(),
            economicArea = consentInformationRepository.getEconomicArea(),
            cmpAutomationResult = consentInformationRepository.getCmpAutomationResult()
        )
    }

    /**
     * Uses the cached consent without suspending, so it can lag behind a save until refresh runs.
     */
    fun currentSnapshot(): CmpEnrichedConsent {
        val baseConsent = consentInformationRepository.getConsentInformation()
        return CmpEnrichedConsent(
            consentInformation = baseConsent,
            cmpConsent = buildCmpConsent(),
            economicArea = consentInformationRepository.getEconomicArea(),
            cmpAutomationResult = consentInformationRepository.getCmpAutomationResult()
        )
    }

    internal fun buildCmpConsent(): CmpConsent {
        // With the toggle off, the resolver is not read and every field is null.
        if (!XMediatorToggles.isCMPConsentStringEnabled) return CmpConsent(null, null, null, null)
        return CmpConsent(
            gdprApplies = consentResolver.gdprApplies.takeIf { it >= 0 },
            tcString = consentResolver.tcString,
            usPrivacyString = consentResolver.usPrivacyString,
            acString = consentResolver.addtlConsent
        )
    }
}
