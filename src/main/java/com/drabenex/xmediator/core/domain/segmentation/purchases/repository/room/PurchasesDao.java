package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchasesDao {
    @Nullable
    Object queryUnconverted(@NotNull GetPurchasesContinuation callback);

    @Nullable
    Object updateAmountUsd(@NotNull String id, double amountUsd, @NotNull UpdatePurchaseContinuation callback);

    @Nullable
    Object queryStats(long from, long until, @NotNull GetPurchasesStatsReportContinuation callback);

    @Nullable
    Object insertPurchase(@NotNull PurchaseEntity report, @NotNull AddPurchaseContinuation callback);
}
