package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ABTestContract {
    @NotNull Flow getAbTests();
    @NotNull Flow<Boolean> getInitializationStatus();
    @Nullable Object resetABTest(int id, @NotNull Continuation<? super Unit> continuation);
    @Nullable Object forceGroup(int id, @NotNull String group, @NotNull Continuation<? super Unit> continuation);
    void onCleared();
}
