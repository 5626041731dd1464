/*
 * Groups the raw consent strings with a ConsentInformation value.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

import com.drabenex.xmediator.core.api.entities.ConsentInformation

internal data class Consent(
    val gdprApplies: Int?,
    val tcString: String?,
    val acString: String?,
    val usPrivacyString: String?,
    val consentInformation: ConsentInformation,
) {
    companion object {
        /**
         * Every field is null, including the three ConsentInformation arguments.
         */
        fun notAvailable() = Consent(
            gdprApplies = null,
            tcString = null,
            acString = null,
            usPrivacyString = null,
            consentInformation = ConsentInformation(null, null, null)
        )
    }
}
