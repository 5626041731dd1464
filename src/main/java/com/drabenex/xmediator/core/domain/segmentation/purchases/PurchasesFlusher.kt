/*
 * Suspending flush of purchases that returns no result.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

interface PurchasesFlusher {
    suspend fun flush()
}
