package com.drabenex.xmediator.consent.domain

/** Decodes a consent string and answers whether a vendor has consent; null when it is unknown. */
internal interface ConsentDecoder {
    fun setConsentString(consentString: String?)
    fun hasConsent(vendorId: Int): Boolean?
}
