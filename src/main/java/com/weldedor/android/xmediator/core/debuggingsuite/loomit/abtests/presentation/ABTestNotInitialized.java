/*
 * Implements the A/B test contract so that each of its five members throws Kotlin's
 * NotImplementedError when called, including the two suspending ones. No flow is returned, and no
 * group is forced or reset.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation;

import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ABTestNotInitialized implements ABTestContract {
    /**
     * The Continuation parameter and the Object return are how a Kotlin suspend function looks
     * from Java. Here the error is thrown before any suspension could happen.
     */
    @Nullable @Override public Object forceGroup(int id, @NotNull String group, @NotNull Continuation<? super Unit> continuation) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
    @NotNull @Override public Flow getAbTests() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
    @NotNull @Override public Flow getInitializationStatus() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
    @Nullable @Override public Object resetABTest(int id, @NotNull Continuation<? super Unit> continuation) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
    @Override public void onCleared() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
}
