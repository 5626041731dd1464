package com.drabenex.xmediator.core.domain.segmentation.purchases;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchasesFlusher {
    @Nullable
    Object flush(@NotNull Continuation<? super Unit> $completion);
}
