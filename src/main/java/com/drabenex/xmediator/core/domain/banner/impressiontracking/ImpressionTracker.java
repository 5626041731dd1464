package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ImpressionTracker {
    void startTracking();

    default void stopTracking() {}

    void setCallback(@NotNull Function1 callback);
}
