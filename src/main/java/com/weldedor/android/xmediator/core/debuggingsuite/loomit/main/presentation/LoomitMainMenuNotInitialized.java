/*
 * Implements the Loomit main menu contract with no effect: the forced A/B test flow emits a single
 * null, and reset, resume and clear change nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoomitMainMenuNotInitialized implements LoomitMainMenuContract {
    public final Flow forcedAbTest = FlowKt.flowOf((Object) null);
    @NotNull
    @Override
    public Flow getForcedAbTest() {
        return forcedAbTest;
    }
    @Nullable
    @Override
    public Object resetABTest(int id, @NotNull Continuation<? super Unit> continuation) {
        // Returning Unit directly lets the suspending call finish at once without suspending.
        return Unit.INSTANCE;
    }

    @Override
    public void onCleared() {}
    @Override
    public void onResume() {}
}
