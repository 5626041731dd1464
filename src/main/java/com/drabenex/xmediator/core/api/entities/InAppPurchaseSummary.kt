package com.drabenex.xmediator.core.api.entities

/**
 * Summary of the user's in-app purchases.
 */
class InAppPurchaseSummary(
    /** Total amount the user has spent on in-app purchases. */
    val totalAmountSpent: Double? = null,
    /** ISO 4217 code of the currency of [totalAmountSpent]. */
    val currencyCode: String? = null,
    /** Number of in-app purchases the user has made. */
    val numberOfPurchases: Int? = null
) {
    override fun toString(): String {
        return "InAppPurchaseSummary(totalAmountSpent=$totalAmountSpent, currencyCode=$currencyCode, numberOfPurchases=$numberOfPurchases)"
    }
}
