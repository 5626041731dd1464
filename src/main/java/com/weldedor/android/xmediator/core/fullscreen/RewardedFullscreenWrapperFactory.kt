/*
 * Builds the wrapper for rewarded placements. Each create call makes a new Rewarded ad for the
 * given placement id and hands it to a RewardedWrapper. The wrapper also gets the auto-loading
 * listener and the event notifier this factory was built with.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.Rewarded
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.fullscreen.rewarded.RewardedWrapper

internal class RewardedFullscreenWrapperFactory(
    private val eventNotifier: FullscreenEventNotifier<RewardedAds.Listener>,
) : FullscreenWrapperFactory<Rewarded> {
    /**
     * The event notifier is shared by every wrapper this factory creates, while each wrapper gets
     * its own ad.
     */
    override fun create(
        placementId: String,
        autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    ): FullscreenWrapper<Rewarded> =
        RewardedWrapper(
            placementId,
            autoLoadingFullscreenListener,
            eventNotifier,
            (Rewarded.create(placementId)),
        )
}
