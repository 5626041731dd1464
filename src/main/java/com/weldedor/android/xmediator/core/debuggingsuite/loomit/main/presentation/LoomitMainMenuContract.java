package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoomitMainMenuContract {
    @NotNull Flow getForcedAbTest();
    @Nullable Object resetABTest(int id, @NotNull Continuation<? super Unit> continuation);
    void onCleared();
    void onResume();
}
