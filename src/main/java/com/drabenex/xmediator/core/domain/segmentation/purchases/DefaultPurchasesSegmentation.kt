/*
 * Handles purchase tracking. Each recorded purchase gets a fresh id, the current session id and
 * the clock time. It is stored in the repository, and the sync service then posts it and saves the
 * US dollar amount. Stats come straight from the repository, and flush retries through the sync
 * service.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesRepository
import com.drabenex.xmediator.core.infrastructure.providers.NameProvider
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Stores every purchase of the session and posts it to the server.
 */
internal class DefaultPurchasesSegmentation(
    private val purchasesRepository: PurchasesRepository,
    private val purchasesSyncService: PurchasesSyncService,
    private val sessionManager: SessionManager,
    private val uuidGenerator: NameProvider,
    private val clock: Clock,
) : PurchasesService {

    override suspend fun record(event: PurchaseEvent) {
        val purchase = ReportedPurchase(
            id = uuidGenerator.provideName(),
            sessionId = sessionManager.getSession().id,
            date = clock.nowMillis(),
            amount = event.amount,
            currency = event.currency,
            sku = event.sku,
            name = event.name,
        )
        XMediatorLogger.info(Category.purchases) { "Purchase tracked: $purchase" }
        // Storing comes before syncing, so a purchase the server does not convert stays in the
        // repository for flush to send again.
        purchasesRepository.addPurchase(purchase)
        purchasesSyncService.sync(purchase)
    }

    /**
     * A null batch from the repository is passed through unchanged.
     */
    override suspend fun getStats(from: Long, to: Long): PurchaseBatch? =
        purchasesRepository.getPurchasesStatsReport(from, to)

    override suspend fun flush() {
        purchasesSyncService.syncUnconverted()
    }
}
