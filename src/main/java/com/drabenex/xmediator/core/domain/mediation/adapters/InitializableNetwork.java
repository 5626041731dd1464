package com.drabenex.xmediator.core.domain.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InitializableNetwork {
    @Nullable
    Object initialize(@NotNull Map<String, ? extends Object> params,
                      @NotNull Context context,
                      @NotNull WeakReference<Activity> activity, @NotNull Continuation<? super Either<? extends AdapterLoadError, Unit>> continuation);

    @Nullable
    Object isInitialized(@NotNull Map<String, ? extends Object> params,
                         @NotNull Context context,
                         @NotNull Continuation<? super Either<? extends AdapterLoadError, Boolean>> continuation);
}
