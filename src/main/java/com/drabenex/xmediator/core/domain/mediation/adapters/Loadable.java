package com.drabenex.xmediator.core.domain.mediation.adapters;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;

import org.jetbrains.annotations.Nullable;

public interface Loadable {
    void load();

    void destroy();

    @Nullable
    LoadableListener getLoadListener();

    void setLoadListener(@Nullable LoadableListener loadableListener);
}
