/*
 * Parses an additional-consent string of the form version~ids and answers whether a vendor id is
 * listed.
 */
package com.drabenex.xmediator.consent.infrastructure

import com.drabenex.xmediator.consent.ConsentLog
import com.drabenex.xmediator.consent.domain.ConsentDecoder
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AcConsentDecoder : ConsentDecoder {

    private var acString: String? = null
    private var vendorIds: List<String>? = null

    override fun setConsentString(consentString: String?) {
        if (consentString == null) {
            acString = null
            vendorIds = null
            return
        }

        val acConsentSplit = consentString.split("~")
        // Cleared before parsing, so a string without a vendor part drops the previous list.
        vendorIds = null

        if (acConsentSplit.isEmpty()) {
            XMediatorLogger.error(ConsentLog.tag) {
                decodeErrorMessage(consentString)
            }
        } else {
            acString = acConsentSplit[0]
            val hasVendorString =
                acString == "1" || acString == "2"
            // For example, "2~1.35.41" gives ids 1, 35 and 41, so hasConsent(35) is true and
            // hasConsent(7) is false; "3~1.2" or a bare "2" leaves the list null.
            if (hasVendorString && acConsentSplit.size > 1) {
                vendorIds = acConsentSplit[1].split(".")
            }
        }
    }

    /**
     * Null means there is no usable list. Ids are compared as decimal text, so a listed "035" does
     * not match 35.
     */
    override fun hasConsent(vendorId: Int): Boolean? =
        vendorIds?.contains(vendorId.toString())

    private companion object {
        fun decodeErrorMessage(consentString: String) =
            "Error decoding AC consent: $consentString"
    }
}
