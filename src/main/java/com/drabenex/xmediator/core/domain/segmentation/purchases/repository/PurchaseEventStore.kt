package com.drabenex.xmediator.core.domain.segmentation.purchases.repository

internal interface PurchaseEventStore {
    /**
     * Sends the purchase report.
     *
     * @return the purchase amount in US dollars, or null when it could not be sent
     */
    suspend fun store(purchaseReport: PurchaseReport): Double?
}
