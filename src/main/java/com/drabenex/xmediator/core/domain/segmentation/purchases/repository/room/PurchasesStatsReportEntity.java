/*
 * Holds one row of the per-sku stats query and converts it to the domain PurchaseStats, passing
 * the same four values in the same order. StatsCallable fills it from the cursor.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseStats;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurchasesStatsReportEntity {
  @Nullable
  private final String sku;

  private final int purchaseCount;

  /**
   * SQL SUM skips NULL amount_usd, so this totals only converted purchases.
   */
  private final double totalAmount;

  /**
   * Purchases in the group still lacking amount_usd; purchaseCount includes them too.
   */
  private final int unconvertedCount;

  public PurchasesStatsReportEntity(@Nullable String sku, int purchaseCount, double totalAmount,
      int unconvertedCount) {
    this.sku = sku;
    this.purchaseCount = purchaseCount;
    this.totalAmount = totalAmount;
    this.unconvertedCount = unconvertedCount;
  }

  public final int getPurchaseCount() {
    return this.purchaseCount;
  }

  @Nullable
  public final String getSku() {
    return this.sku;
  }

  public final double getTotalAmount() {
    return this.totalAmount;
  }

  public final int getUnconvertedCount() {
    return this.unconvertedCount;
  }

  @NotNull
  public final PurchaseStats toPurchasesStats() {
    return new PurchaseStats(this.sku, this.purchaseCount, this.totalAmount, this.unconvertedCount);
  }
}
