package com.drabenex.xmediator.core.domain.segmentation.purchases;

import com.drabenex.xmediator.core.domain.segmentation.stats.PurchaseStatsFetch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchasesStatsProvider {
    @Nullable
    Object getStats(long from, long to, @NotNull PurchaseStatsFetch callback);
}
