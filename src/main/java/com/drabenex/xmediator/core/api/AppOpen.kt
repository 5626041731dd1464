package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Public facade over one FullscreenAd of type APP_OPEN; every method below only delegates to it.
 */
class AppOpen internal constructor(
    private val fullscreenAd: FullscreenAd
) {

    companion object {
        /**
         * Creates a new [AppOpen] instance
         * @param placementId The ID that identifies this placement.
         * @return a new instance of [AppOpen]
         * @throws IllegalStateException if [XMediator.initialize] has not been called yet
         */
        @JvmStatic
        fun create(placementId: String): AppOpen {
            // Checked before anything touches DependencyContainer, so a call made before
            // XMediator.initialize fails here with a clear message.
            if (!DependencyContainer.isInitialized()) {
                throw IllegalStateException("XMediator has not been initialized yet. Make sure to call XMediator.initialize()")
            }
            return AppOpen(DependencyContainer.createFullscreenAd(AdType.APP_OPEN, placementId))
        }
    }

    /**
     * Starts the App Open loading process.
     *
     * A call to this method starts the ad loading process asynchronously. If the operation is successful,
     * the loaded ad will be stored internally until [AppOpen.show] is called.
     *
     * @param customProperties Optional call to load to provide extra ad network custom properties.
     */
    @JvmOverloads
    fun load(customProperties: CustomProperties = CustomProperties()) {
        // Omitting the argument builds a fresh CustomProperties on each call. @JvmOverloads also
        // gives Java callers a no-argument load().
        fullscreenAd.load(customProperties)
    }

    /**
     * Shows an App Open if one has been previously loaded.
     *
     * @param activity The current context
     * @param adSpace The AdSpace to use in this ad display execution
     */
    fun show(activity: Activity, adSpace: String) {
        fullscreenAd.show(activity, adSpace)
    }

    /**
     * Shows an App Open if one has been previously loaded.
     *
     * @param activity The current context
     */
    fun show(activity: Activity) {
        // Passes null as the ad space, so callers without one need not invent a value.
        fullscreenAd.show(activity, null)
    }

    /**
     * Releases all the resources being held by this [AppOpen] instance.
     */
    fun destroy() {
        fullscreenAd.destroy()
    }

    /**
     * Returns whether if this App Open is ready to be shown.
     *
     * @return _true_ if ready, _false_ otherwise
     */
    fun isReady(): Boolean {
        // Read from the wrapped ad on every call, so the result can change between calls.
        return fullscreenAd.isShowable
    }

    /**
     * A listener to get notified about available ads and their final result.
     */
    var listener: Listener?
        get() = fullscreenAd.loadListener as? Listener
        set(value) {
            // The same object becomes both the load and the show listener. Setting null clears
            // both. The getter returns null if the stored load listener is not a Listener.
            fullscreenAd.loadListener = value
            fullscreenAd.showListener = value
        }

    /**
     * The interface that receives callbacks from an [AppOpen] instance
     */
    interface Listener : LoadListener, ShowListener
}
