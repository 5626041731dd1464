package com.drabenex.xmediator.core.domain.segmentation.purchases;

import com.drabenex.xmediator.core.api.entities.PurchaseEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchaseEventRecorder {
    @Nullable
    Object record(@NotNull PurchaseEvent event, @NotNull Continuation<? super Unit> $completion);
}
