/*
 * Read side of purchase stats: a batch for a range, or null.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

interface PurchasesStatsProvider {
    suspend fun getStats(from: Long, to: Long): PurchaseBatch?
}
