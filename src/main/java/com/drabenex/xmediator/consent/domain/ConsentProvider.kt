package com.drabenex.xmediator.consent.domain

/** The consent the user gave through a CMP, as stored under the IAB keys. */
interface ConsentProvider {
    val tcString: String?
    val gdprApplies: Int
    val usPrivacyString: String?
    val addtlConsent: String?

    fun hasAddtlConsent(vendorId: Int): Boolean?
    fun hasVendorConsent(vendorId: Int): Boolean?
}
