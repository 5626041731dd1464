/*
 * Builds the interstitial wrapper that AutoLoadingFullscreen drives. It gets a new Interstitial
 * for the placement, the shared notifier for app-facing events, and the listener that reports load
 * and show outcomes back.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.Interstitial
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.fullscreen.interstitial.InterstitialWrapper

internal class InterstitialFullscreenWrapperFactory(
    private val eventNotifier: FullscreenEventNotifier<InterstitialAds.Listener>
) : FullscreenWrapperFactory<Interstitial> {

    override fun create(
        placementId: String,
        autoLoadingFullscreenListener: AutoLoadingFullscreenListener
    ): FullscreenWrapper<Interstitial> {
        return InterstitialWrapper(
            placementId,
            autoLoadingFullscreenListener,
            eventNotifier,
            Interstitial.create(placementId)
        )
    }
}
