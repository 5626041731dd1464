package com.drabenex.xmediator.core.domain.segmentation.purchases

/**
 * The purchases of one product in a time frame.
 *
 * @property sku the product
 * @property purchaseCount the number of purchases
 * @property totalAmount the amount spent in US dollars, of the purchases converted
 * @property unconvertedCount the number of purchases whose amount in US dollars is not known yet
 */
data class PurchaseStats(
    val sku: String?,
    val purchaseCount: Int,
    val totalAmount: Double,
    val unconvertedCount: Int,
)
