/*
 * Sends a purchase report to the purchase API and returns the USD price the server answers with,
 * or null. The store method makes up to three attempts. A successful response ends it with the
 * body's priceUsd, and a 400 ends it at once with a warning. Any other failing status or a thrown
 * exception moves on to the next attempt, with exceptions logged first. When no attempt succeeds
 * the result is null, so callers cannot tell a rejected currency from repeated errors by the
 * return value alone.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api

import com.drabenex.xmediator.core.domain.segmentation.purchases.purchases
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.PurchaseEventStore
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.PurchaseReport
import com.drabenex.xmediator.core.infrastructure.dto.PurchaseRequestDto
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class PurchaseNotifier(
    private val purchaseNotifierApi: PurchaseApi
) : PurchaseEventStore {

    override suspend fun store(purchaseReport: PurchaseReport): Double? {
        // attemptCount runs 0, 1, 2, and the request DTO is rebuilt from the report on each pass.
        for (attemptCount in 0 until MAX_ATTEMPTS) {
            try {
                logAttempt(attemptCount, purchaseReport.purchase.id)
                val response = purchaseNotifierApi.postPurchase(PurchaseRequestDto.PurchaseRequestFactory.create(purchaseReport))
                if (response.isSuccessful) {
                    // Still null if the body or its priceUsd is missing, even though the call
                    // succeeded.
                    return response.body()?.priceUsd
                }
                // A rejected currency is not retried
                if (response.code() == 400) {
                    XMediatorLogger.warning(Category.purchases) {
                        describeInvalidCurrency(purchaseReport)
                    }
                    return null
                }
            } catch (exception: Exception) {
                XMediatorLogger.warning(Category.purchases) {
                    describeError(purchaseReport, exception)
                }
            }
        }

        // Reached only after all three attempts fail without a success or a 400.
        return null
    }

    private fun describeInvalidCurrency(purchaseReport: PurchaseReport): String {
        return buildString {
            append("Purchase ")
            append(purchaseReport.purchase.id)
            append(" currency is not valid.")
        }
    }

    private fun describeError(
        purchaseReport: PurchaseReport,
        error: Exception
    ): String {
        return buildString {
            append("Error notifying purchase ")
            append(purchaseReport.purchase.id)
            append(": ")
            append(error.message)
        }
    }

    private fun logAttempt(
        attemptCount: Int,
        purchaseId: String
    ) {
        // The first attempt is not logged, so the messages read #2 and #3.
        if (attemptCount != 0) {
            XMediatorLogger.debug(Category.purchases) {
                "Attempt #${attemptCount + 1} to notify purchase $purchaseId"
            }
        }
    }

    companion object {
        private const val MAX_ATTEMPTS = 3
    }
}
