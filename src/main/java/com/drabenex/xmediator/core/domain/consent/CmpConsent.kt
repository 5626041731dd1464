package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.api.entities.ToStringBuilder

data class CmpConsent(
    val gdprApplies: Int?,
    val tcString: String?,
    val usPrivacyString: String?,
    val acString: String?
) {
    override fun toString(): String = ToStringBuilder.closeWith(
        StringBuilder("CMPConsent(gdprApplies=").append(gdprApplies).append(", ")
            .append("tcString=").append(tcString).append(", ")
            .append("usPrivacyString=").append(usPrivacyString).append(", ")
            .append("acString="),
        acString,
        ')'
    )
}
