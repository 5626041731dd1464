/*
 * Wraps a FullscreenAd built for the REWARDED ad type and forwards load, readiness, show and
 * destroy to it. Every create overload ends in the placement-only version, which refuses to build
 * anything until DependencyContainer reports that it is initialized. One listener object is copied
 * into the load, show and reward slots of the wrapped ad, and is read back from the load slot
 * alone.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.RewardListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

class Rewarded(private val fullscreen: FullscreenAd) {

    companion object {
        @JvmStatic
        fun create(
            activity: Activity,
            placementId: String
        ): Rewarded = this.create(
            activity,
            placementId,
            autoRefresh = false,
            autoShow = false
        )

        @JvmStatic
        fun create(
            activity: Activity,
            placementId: String,
            autoRefresh: Boolean,
        ): Rewarded = create(
            activity,
            placementId,
            autoRefresh,
            autoShow = false
        )

        // The activity and the flags do not affect creation; only the placement is used.
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun create(
            activity: Activity,
            placementId: String,
            autoRefresh: Boolean,
            autoShow: Boolean,
        ): Rewarded = create(placementId)

        @JvmStatic
        fun create(placementId: String): Rewarded {
            // Creating an ad before the container is initialized fails here with an
            // IllegalStateException, so createFullscreenAd is never reached in that state.
            if (!DependencyContainer.isInitialized()) {
                throw IllegalStateException("XMediator has not been initialized yet. Make sure to call XMediator.initialize()")
            }

            return Rewarded(
                DependencyContainer.createFullscreenAd(
                    adType = AdType.REWARDED,
                    placementId = placementId,
                )
            )
        }
    }

    var listener: Listener?
        get() {
            // Only the load slot is read, and the safe cast gives null when that slot is empty or
            // holds an object that is not a Listener.
            return fullscreen.loadListener as? Listener
        }
        set(value) {
            // The same object receives load, show and reward callbacks, and assigning null clears
            // all three slots at once.
            fullscreen.loadListener = value
            fullscreen.showListener = value
            fullscreen.rewardListener = value
        }

    fun destroy() {
        fullscreen.destroy()
    }

    fun isReady(): Boolean = fullscreen.isShowable

    @JvmOverloads
    fun load(customProperties: CustomProperties = CustomProperties()) {
        fullscreen.load(customProperties = customProperties)
    }

    fun show(activity: Activity) {
        // Showing without an ad space passes null through to the wrapped ad.
        fullscreen.show(activity = activity, adSpace = null)
    }

    fun show(
        activity: Activity,
        adSpace: String,
    ) {
        fullscreen.show(activity, adSpace)
    }

    interface Listener : LoadListener, ShowListener, RewardListener
}
