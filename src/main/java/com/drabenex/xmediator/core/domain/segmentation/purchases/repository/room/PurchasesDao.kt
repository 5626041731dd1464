package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

/**
 * The purchases in the purchases table; its code is hand-written in [PurchasesDaoImpl].
 */
internal interface PurchasesDao {
    /** The purchases whose amount in US dollars is not known yet. */
    suspend fun queryUnconverted(): List<PurchaseEntity>

    suspend fun updateAmountUsd(id: String, amountUsd: Double)

    /** The purchase count, amount in US dollars and unconverted count by sku, of the purchases made from [from] until [until]. */
    suspend fun queryStats(from: Long, until: Long): List<PurchasesStatsReportEntity>

    suspend fun insertPurchase(report: PurchaseEntity)
}
