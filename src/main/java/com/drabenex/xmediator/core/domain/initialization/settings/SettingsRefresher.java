package com.drabenex.xmediator.core.domain.initialization.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsRefresher {

    boolean needsRefresh();

    @Nullable
    Object refresh(@NotNull Continuation<? super Unit> continuation);
}
