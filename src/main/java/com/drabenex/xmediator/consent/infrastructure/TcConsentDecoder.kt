/*
 * Decodes an IAB TCF consent string with the iabtcf decoder and answers per-vendor consent from
 * it.
 */
package com.drabenex.xmediator.consent.infrastructure

import com.drabenex.xmediator.consent.ConsentLog
import com.drabenex.xmediator.consent.domain.ConsentDecoder
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.iabtcf.decoder.TCString
import com.iabtcf.exceptions.TCStringDecodeException

internal class TcConsentDecoder : ConsentDecoder {

    private var tcString: TCString? = null

    override fun setConsentString(consentString: String?) {
        if (consentString == null) {
            tcString = null
        } else {
            try {
                // Any Throwable from decoding clears the held string and is logged, so a bad
                // string removes the consent from an earlier good one.
                tcString = TCString.decode(consentString)
            } catch (t: Throwable) {
                tcString = null
                XMediatorLogger.error(ConsentLog.tag) {
                    decodeErrorMessage(t, consentString)
                }
            }
        }
    }

    /**
     * Returns null when no string is held or vendor consent is unavailable, and otherwise whether
     * the vendor id is in the vendor consent set. A decode exception raised while reading it is
     * logged and also gives null.
     */
    override fun hasConsent(vendorId: Int): Boolean? =
        try {
            tcString?.let {
                it.vendorConsent?.contains(vendorId)
            }
        } catch (error: TCStringDecodeException) {
            XMediatorLogger.error(ConsentLog.tag) {
                vendorErrorMessage(error)
            }
            null
        }

    private companion object {
        fun vendorErrorMessage(it: TCStringDecodeException) =
            "Error getting vendor id consent status ${it.message}"

        fun decodeErrorMessage(t: Throwable, consentString: String) =
            "Error decoding TCF consent with error ${t.message} and consent $consentString"
    }
}
