/*
 * Holds raw consent values from a consent management platform, each nullable, with a custom text
 * form.
 */
package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper

data class CmpConsent(
    val gdprApplies: Int?,
    val tcString: String?,
    val usPrivacyString: String?,
    val acString: String?
) {
    /**
     * The label reads CMPConsent; the last field and the closing parenthesis are passed to
     * ToStringHelper.appendPair.
     */
    override fun toString(): String = ToStringHelper.appendPair(
        StringBuilder("CMPConsent(gdprApplies=").append(gdprApplies).append(", ")
            .append("tcString=").append(tcString).append(", ")
            .append("usPrivacyString=").append(usPrivacyString).append(", ")
            .append("acString="),
        acString,
        ')'
    )
}
