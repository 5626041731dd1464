package com.weldedor.android.xmediator.core.fullscreen;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused") // Public API
public interface FullscreenWrapper<T> {

    /**
     * The ad instance that this class wraps
     */
    T getAd();

    /**
     * Checks if the wrapped ad is ready
     */
    boolean isReady();

    /**
     * Loads the wrapped ad
     */
    void load();

    /**
     * Shows the wrapped ad
     *
     * @param activity          the activity for showing the ad
     * @param audioVolumePolicy the audio volume policy, or null
     */
    void show(@NotNull Activity activity, @Nullable String audioVolumePolicy);

    /**
     * Destroys the wrapped ad.
     */
    void destroy();
}
