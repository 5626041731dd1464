package com.drabenex.xmediator.core.domain.banner;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a handle to a banner ad instance.
 * This interface provides methods to interact with the banner's view hierarchy and lifecycle.
 */
public interface BannerHandle {

    /**
     * Gets the size configuration of the banner.
     * @return The banner's size configuration if available, null otherwise
     */
    @Nullable
    BannerViewabilityLayout getSize();

    /**
     * Gets the view container for the banner.
     * @return The ViewGroup containing the banner, or null
     */
    @Nullable
    ViewGroup getView();

    /**
     * Attaches the banner to the specified view.
     * @param groupView The view to attach the banner to
     */
    void attach(@NotNull View groupView);

    /**
     * Destroys the banner and cleans up its resources.
     */
    void destroy();
}
