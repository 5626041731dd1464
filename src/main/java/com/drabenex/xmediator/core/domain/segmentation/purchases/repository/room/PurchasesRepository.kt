/*
 * Wraps the purchases DAO so that storage exceptions are logged instead of thrown to callers. Each
 * suspend method logs its intent, makes one DAO call, and on any Exception logs an error and falls
 * back to doing nothing, an empty list or null. A purchase is inserted first, and its USD amount
 * is written afterwards by id through updatePurchase. getPurchases reads rows back through
 * queryUnconverted, and getPurchasesStatsReport wraps queryStats results in a PurchaseBatch. Log
 * text is built inside lambdas handed to XMediatorLogger.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseBatch
import com.drabenex.xmediator.core.domain.segmentation.purchases.ReportedPurchase
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * purchasesDao is the only storage access; the repository keeps no state of its own.
 */
internal class PurchasesRepository(private val purchasesDao: PurchasesDao) {

    /**
     * Any exception from the insert is logged and swallowed, so the caller cannot tell whether the
     * row was stored.
     */
    suspend fun addPurchase(purchase: ReportedPurchase) {
        try {
            XMediatorLogger.info(PurchaseDbLogTag.TAG) { buildAddingPurchaseMessage(purchase) }
            // The usd amount is unknown at insertion time and is set later through updatePurchase
            purchasesDao.insertPurchase(
                PurchaseEntity(
                    purchase.id,
                    purchase.sessionId,
                    purchase.date,
                    purchase.amount,
                    purchase.currency,
                    null,
                    purchase.sku,
                    purchase.name
                )
            )
        } catch (exception: Exception) {
            XMediatorLogger.error(PurchaseDbLogTag.TAG) { buildAddPurchaseErrorMessage(exception) }
        }
    }

    /**
     * purchaseId must be the id given to addPurchase. No check is made that such a row exists, and
     * failures are only logged.
     */
    suspend fun updatePurchase(purchaseId: String, usdAmount: Double) {
        try {
            XMediatorLogger.info(PurchaseDbLogTag.TAG) { buildUpdatingPurchaseMessage(purchaseId, usdAmount) }
            purchasesDao.updateAmountUsd(purchaseId, usdAmount)
        } catch (exception: Exception) {
            XMediatorLogger.error(PurchaseDbLogTag.TAG) { buildUpdatePurchaseErrorMessage(purchaseId, exception) }
        }
    }

    suspend fun getPurchases(): List<ReportedPurchase> {
        try {
            XMediatorLogger.debug(PurchaseDbLogTag.TAG) { buildGetPurchasesWithoutUsdAmountMessage() }
            // Each row maps back to ReportedPurchase by position, so the argument order must match
            // its constructor. amountUsd is dropped because that type takes no USD field.
            return purchasesDao.queryUnconverted().map {
                ReportedPurchase(
                    it.id, it.sessionId, it.date,
                    it.amount, it.currency, it.sku, it.name
                )
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(PurchaseDbLogTag.TAG) { buildGetPurchasesWithoutUsdAmountErrorMessage(exception) }
            // Returning an empty list on failure makes an error look the same as having no
            // purchases to convert.
            return emptyList()
        }
    }

    /**
     * Returns null only when the query or mapping throws. A range with no rows still yields a
     * PurchaseBatch with an empty list, so callers can tell failure from no data.
     */
    suspend fun getPurchasesStatsReport(from: Long, to: Long): PurchaseBatch? {
        try {
            XMediatorLogger.debug(PurchaseDbLogTag.TAG) { buildGetReportMessage(from, to) }
            return PurchaseBatch(purchases = purchasesDao.queryStats(from, to).map { it.toPurchasesStats() })
        } catch (exception: Exception) {
            XMediatorLogger.error(PurchaseDbLogTag.TAG) { buildGetReportErrorMessage(exception) }
            return null
        }
    }

    /**
     * The logged details come from the toString of ReportedPurchase.
     */
    private fun buildAddingPurchaseMessage(purchase: ReportedPurchase): String =
        "Adding purchase: $purchase"

    private fun buildAddPurchaseErrorMessage(exception: Exception): String =
        ErrorMessageBuilder.build(exception, StringBuilder("Error adding purchase: "))

    private fun buildUpdatingPurchaseMessage(purchaseId: String, usdAmount: Double): String =
        "Updating purchase $purchaseId with usd amount: $usdAmount"

    /**
     * The prefix builder is passed with the exception to ErrorMessageBuilder, which produces the
     * logged text.
     */
    private fun buildUpdatePurchaseErrorMessage(purchaseId: String, exception: Exception): String =
        ErrorMessageBuilder.build(exception, StringBuilder("Error updating purchase ").append(purchaseId).append(" with usd amount: "))

    private fun buildGetPurchasesWithoutUsdAmountMessage(): String =
        "Getting purchases without usd amount"

    private fun buildGetPurchasesWithoutUsdAmountErrorMessage(exception: Exception): String =
        ErrorMessageBuilder.build(exception, StringBuilder("Error getting purchases without usd amount: "))

    private fun buildGetReportMessage(from: Long, to: Long): String =
        "Getting report from $from to $to"

    private fun buildGetReportErrorMessage(exception: Exception): String =
        ErrorMessageBuilder.build(exception, StringBuilder("Error getting report: "))
}
