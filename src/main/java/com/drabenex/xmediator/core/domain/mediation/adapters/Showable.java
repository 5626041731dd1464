package com.drabenex.xmediator.core.domain.mediation.adapters;

import android.app.Activity;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Showable {
    boolean isReady();

    void show(@NotNull Activity activity);

    @Nullable
    AdapterShowListener getShowListener();

    void setShowListener(@Nullable AdapterShowListener adapterShowListener);
}
