package com.weldedor.android.xmediator.core.fullscreen;

import com.drabenex.xmediator.core.api.entities.LoadResult;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused") // Public API
public interface AutoLoadingFullscreenListener {

    /**
     * Called when the ad has loaded; result is never null.
     */
    void onLoaded(@NotNull LoadResult result);

    /**
     * Called in case that the loading of the ad fails
     */
    void onFailedToLoad();

    /**
     * Called if the ad couldn't be shown
     */
    void onFailedToShow();

    /**
     * Called after the ad is dismissed from the screen
     */
    void onDismissed();

}
