package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.api.entities.PurchaseEvent

/**
 * Used while purchases segmentation is off: purchases are neither stored nor sent.
 */
internal class NoOpPurchasesSegmentation : PurchasesService {
    override suspend fun record(event: PurchaseEvent) {}

    override suspend fun getStats(from: Long, to: Long): PurchaseBatch? = null

    override suspend fun flush() {}
}
