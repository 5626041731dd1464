package com.drabenex.xmediator.core.domain.initialization;

import android.app.Activity;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.domain.initialization.entities.InitStatus;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface Initializer {
    @NotNull
    InitStatus getStatus();

    void initialize(@NotNull Activity activity, @NotNull String appId, @NotNull InitSettings settings,
            @NotNull Function1 onSuccess, @NotNull Function1 onError);
}
