package com.drabenex.xmediator.core.domain.banner

import android.view.View
import android.view.ViewGroup

/**
 * Represents a handle to a banner ad instance.
 * This interface provides methods to interact with the banner's view hierarchy and lifecycle.
 */
internal interface BannerHandle {

    /**
     * Gets the viewability layout of the banner.
     * @return The banner's viewability layout if available, null otherwise
     */
    fun getViewable(): BannerViewabilityLayout?

    /**
     * Gets the view container for the banner.
     * @return The ViewGroup containing the banner, or null
     */
    val view: ViewGroup?

    /**
     * Attaches the banner to the specified view.
     * @param groupView The view to attach the banner to
     */
    fun attach(groupView: View)

    /**
     * Destroys the banner and cleans up its resources.
     */
    fun destroy()
}
