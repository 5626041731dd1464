package com.weldedor.android.xmediator.unityproxy.fullscreen

import android.app.Activity
import com.drabenex.android.xmediator.unityproxy.executors.BackgroundThreadExecutor
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.weldedor.android.xmediator.core.api.XMediatorAds
import java.util.concurrent.Executor

/**
 * Static entry points for Unity. Adding listeners, loading and showing are posted to the
 * main-thread executor and return immediately; only isReady is answered on the caller's thread.
 */
object RewardedAdsProxy {
    private var backgroundThreadExecutor: Executor = BackgroundThreadExecutor
    private var mainThreadExecutor: Executor = MainThreadExecutor

    /**
     * Adds the rewarded ad listener implementation using the ad from the previously set up network config.
     *
     * If a previous exists, it won't be overridden (both listeners will be called)
     */
    @JvmStatic
    fun addListener(listener: UnityRewardedAdsListener) = runAsyncOnMainThread {
        // A new wrapper is created per call, so re-adding the same Unity listener registers
        // another distinct listener with the core.
        XMediatorAds.rewarded.addListener(RewardedAdsBackgroundListener(listener, backgroundThreadExecutor))
    }

    /**
     * Load the ad configured with the current placement.
     *
     * @param placementId the placementId linked to the ad configuration.
     */
    @JvmStatic
    fun load(placementId: String) = runAsyncOnMainThread { XMediatorAds.rewarded.load(placementId) }

    /**
     * Returns true if the ad is ready to be shown using the ad from the current configuration
     */
    @JvmStatic
    fun isReady(placementId: String): Boolean {
        // Synchronous, while load is posted, so calling this right after load may not reflect that
        // request.
        return XMediatorAds.rewarded.isReady(placementId)
    }

    /**
     * Returns true if the ad is ready to be shown using the ad from the current configuration
     */
    @JvmStatic
    fun isReady(): Boolean {
        return XMediatorAds.rewarded.isReady()
    }

    /**
     * Shows a rewarded ad using the current ad configuration previously set up.
     */
    @JvmStatic
    fun show(placementId: String, activity: Activity) {
        // Returns before the show call runs; the activity is referenced by the posted task until
        // then.
        runAsyncOnMainThread { XMediatorAds.rewarded.show(placementId, activity) }
    }

    /**
     * Shows a rewarded ad using the current ad configuration previously set up.
     */
    @JvmStatic
    fun show(activity: Activity) {
        runAsyncOnMainThread { XMediatorAds.rewarded.show(activity) }
    }

    /**
     * Shows a rewarded ad using the current ad space configuration previously set up.
     */
    @JvmStatic
    fun showFromAdSpace(placementId: String, activity: Activity, adSpace: String) {
        // Same as show, with adSpace also passed to the core call.
        runAsyncOnMainThread { XMediatorAds.rewarded.show(placementId, activity, adSpace) }
    }

    /**
     * Shows a rewarded ad using the current ad space configuration previously set up.
     */
    @JvmStatic
    fun showFromAdSpace(activity: Activity, adSpace: String) {
        runAsyncOnMainThread { XMediatorAds.rewarded.show(activity, adSpace) }
    }

    private fun runAsyncOnMainThread(function: () -> Unit) {
        mainThreadExecutor.execute(function)
    }
}
