/*
 * Merges PurchasesStatsProvider, PurchaseEventRecorder and PurchasesFlusher into one type.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases;

public interface PurchasesService extends PurchasesStatsProvider, PurchaseEventRecorder, PurchasesFlusher {
}
