/*
 * Converts InAppPurchaseSummary in both directions. from builds the DTO from the core entity and
 * toInAppPurchaseSummary builds the entity back, each passing the same three nullable fields
 * through unchanged.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary

class InAppPurchaseSummaryDto(
    val totalAmountSpent: Double?,
    val currencyCode: String?,
    val numberOfPurchases: Int?
) {

    companion object {
        fun from(purchaseSummary: InAppPurchaseSummary) = InAppPurchaseSummaryDto(
            totalAmountSpent = purchaseSummary.totalAmountSpent,
            currencyCode = purchaseSummary.currencyCode,
            numberOfPurchases = purchaseSummary.numberOfPurchases
        )
    }

    /**
     * Internal, so only this module turns the DTO back into the core entity; a null field stays
     * null.
     */
    internal fun toInAppPurchaseSummary(): InAppPurchaseSummary {
        return InAppPurchaseSummary(
            totalAmountSpent = totalAmountSpent,
            currencyCode = currencyCode,
            numberOfPurchases = numberOfPurchases
        )
    }
}
