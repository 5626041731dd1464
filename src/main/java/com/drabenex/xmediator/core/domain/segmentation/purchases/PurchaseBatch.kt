/*
 * Holds a list of PurchaseStats records grouped as one batch.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

class PurchaseBatch(
    val purchases: List<PurchaseStats>
)
