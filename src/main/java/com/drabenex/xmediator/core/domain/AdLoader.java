package com.drabenex.xmediator.core.domain;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdLoader {
    @Nullable
    Object load(@NotNull String placementId, @NotNull Function1 callback, @NotNull Continuation<? super Unit> continuation);
}
