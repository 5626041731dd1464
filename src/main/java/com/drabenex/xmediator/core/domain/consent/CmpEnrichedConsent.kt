/*
 * Bundles consent information with its CMP values plus an optional economic area and automation
 * result.
 */
package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult

data class CmpEnrichedConsent(
    val consentInformation: ConsentInformation,
    val cmpConsent: CmpConsent,
    val economicArea: EconomicArea?,
    val cmpAutomationResult: CMPAutomationResult?,
) {
    /**
     * Each part is rendered through its own toString; data class equality still compares all four
     * properties.
     */
    override fun toString(): String {
        return "CMPEnrichedConsent(consentInformation=$consentInformation, cmpConsent=$cmpConsent, economicArea=$economicArea, cmpAutomationResult=$cmpAutomationResult)"
    }
}
