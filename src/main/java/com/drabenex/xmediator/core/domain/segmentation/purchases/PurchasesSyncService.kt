package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.PurchaseEventStore
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesRepository
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Posts the stored purchases to the server and keeps the amount in US dollars it answers.
 */
internal class PurchasesSyncService(
    private val purchasesRepository: PurchasesRepository,
    private val purchaseEventStore: PurchaseEventStore,
    private val purchaseReportFactory: PurchaseReportFactory,
) {

    suspend fun sync(purchase: ReportedPurchase) {
        val report = purchaseReportFactory.createReport(purchase)
        val usdAmount = purchaseEventStore.store(report)
        if (usdAmount == null) {
            XMediatorLogger.debug(Category.purchases) { "Purchase ${purchase.id} was not converted, it will be sent again." }
            return
        }
        purchasesRepository.updatePurchase(purchase.id, usdAmount)
    }

    /** Sends again the purchases whose amount in US dollars is not known yet. */
    suspend fun syncUnconverted() {
        purchasesRepository.getPurchases().forEach { sync(it) }
    }
}
