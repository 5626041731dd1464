package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity

@Suppress("unused") // Public API
interface FullscreenWrapper<T> {

    /**
     * The ad instance that this class wraps
     */
    val ad: T

    /**
     * Checks if the wrapped ad is ready
     */
    fun isReady(): Boolean

    /**
     * Loads the wrapped ad
     */
    fun load()

    /**
     * Shows the wrapped ad
     *
     * @param activity  the activity for showing the ad
     * @param adSpaceId the ad space, or null
     */
    fun show(activity: Activity, adSpaceId: String?)

    /**
     * Destroys the wrapped ad.
     */
    fun destroy()
}
