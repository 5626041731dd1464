/*
 * Flattens a CmpEnrichedConsent into one consent block, taking the user-level flags from its
 * consentInformation and the CMP values from its cmpConsent. Neither equals nor hashCode is
 * overridden, so two instances compare equal only when they are the same object.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.google.gson.annotations.SerializedName

class ConsentDTO(
    @SerializedName("has_user_consent")
    private val hasUserConsent: Boolean?,
    @SerializedName("do_not_sell")
    private val doNotSell: Boolean?,
    @SerializedName("gdpr_applies")
    private val gdprApplies: Int?,
    @SerializedName("consent_string")
    private val consentString: String?,
    @SerializedName("us_privacy_string")
    private val usPrivacyString: String?,
    @SerializedName("is_child_directed")
    private val isChildDirected: Boolean?,
    @SerializedName("additional_consent_string")
    private val additionalConsentString: String?
) {
    companion object ConsentFactory {

        /**
         * The CMP's tcString is written under consent_string and its acString under
         * additional_consent_string. Every field stays nullable, and gdprApplies keeps the CMP's
         * integer form rather than becoming a boolean.
         */
        fun fromCmpEnrichedConsent(cmpEnrichedConsent: CmpEnrichedConsent): ConsentDTO {
            val cmpConsent = cmpEnrichedConsent.cmpConsent
            return ConsentDTO(
                hasUserConsent = cmpEnrichedConsent.consentInformation.hasUserConsent,
                doNotSell = cmpEnrichedConsent.consentInformation.doNotSell,
                gdprApplies = cmpConsent.gdprApplies,
                consentString = cmpConsent.tcString,
                usPrivacyString = cmpConsent.usPrivacyString,
                isChildDirected = cmpEnrichedConsent.consentInformation.isChildDirected,
                additionalConsentString = cmpEnrichedConsent.cmpConsent.acString
            )
        }
    }
}
