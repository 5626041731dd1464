/*
 * Wraps ConsentResolver and, when a toggle is on and no TC string is known, answers from the CMP
 * snapshot instead; all other values pass straight through.
 */
package com.drabenex.xmediator.consent

import com.drabenex.xmediator.consent.domain.ConsentProvider
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ToggledConsentResolver(
    private val resolver: ConsentResolver,
    private val cmpRepository: ConsentSnapshotLoader
) : ConsentProvider {
    override val tcString: String?
        get() = resolver.tcString

    override val gdprApplies: Int
        get() =
            if (XMediatorToggles.gdprAppliesByEconomicAreaEnabled && resolver.tcString == null) {
                // The toggle and the TC string are checked on every read. For example, with the
                // toggle on and no TC string, economic area "eea" gives 1, any other area gives 0,
                // and no area gives -1.
                cmpRepository.currentSnapshot().economicArea?.let { if (it.value == "eea") 1 else 0 }
                    ?: -1
            } else {
                resolver.gdprApplies
            }

    override val usPrivacyString: String?
        get() = resolver.usPrivacyString

    override val addtlConsent: String?
        get() = resolver.addtlConsent

    /**
     * Like hasVendorConsent, this switches on a missing TC string, not a missing
     * additional-consent string. It then returns the snapshot's hasUserConsent whatever the
     * vendorId.
     */
    override fun hasAddtlConsent(vendorId: Int): Boolean? =
        if (XMediatorToggles.hasConsentByHasUserConsentEnabled && resolver.tcString == null) {
            cmpRepository.currentSnapshot().consentInformation.hasUserConsent
        } else {
            resolver.hasAddtlConsent(vendorId)
        }

    override fun hasVendorConsent(vendorId: Int): Boolean? =
        if (XMediatorToggles.hasConsentByHasUserConsentEnabled && resolver.tcString == null) {
            cmpRepository.currentSnapshot().consentInformation.hasUserConsent
        } else {
            resolver.hasVendorConsent(vendorId)
        }
}
