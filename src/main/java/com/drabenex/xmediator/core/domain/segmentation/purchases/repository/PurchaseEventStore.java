package com.drabenex.xmediator.core.domain.segmentation.purchases.repository;

import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchaseEventStore {
    @Nullable
    Object store(@NotNull PurchaseReport report, @NotNull PurchaseCallback callback);
}
