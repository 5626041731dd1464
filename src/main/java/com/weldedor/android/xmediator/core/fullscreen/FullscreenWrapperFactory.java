/*
 * Builds a fullscreen wrapper for a given placement and reports its load, show and dismiss events
 * to the listener.
 */
package com.weldedor.android.xmediator.core.fullscreen;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused") // Public API
public interface FullscreenWrapperFactory<T> {

    @NotNull
    FullscreenWrapper<T> create(@NotNull String placement, @NotNull AutoLoadingFullscreenListener listener);

}
