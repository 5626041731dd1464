/*
 * Connects a Rewarded ad to the FullscreenWrapper contract for one placement. In init it sets a
 * listener on the ad that routes each callback to the auto-loading listener, the event notifier,
 * or both. The auto-loading listener is told only about loads, load failures, show failures and
 * dismissals. The notifier receives the placement id with every other callback, including the
 * earned reward, but not with load failures. Lifecycle and show calls go directly to the ad, and
 * the wrapper holds no state beyond it.
 */
package com.weldedor.android.xmediator.core.fullscreen.rewarded

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.FullscreenWrapper
import com.weldedor.android.xmediator.core.fullscreen.onEarnedReward

internal class RewardedWrapper(
    placementId: String,
    autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    eventNotifier: FullscreenEventNotifier<RewardedAds.Listener>,
    override val ad: Rewarded,
) : FullscreenWrapper<Rewarded> {
    /**
     * Installing the listener here routes callbacks from the first load or show onward;
     * placementId is reachable afterwards only through this listener.
     */
    init {
        ad.listener = (
            object : Rewarded.Listener {
                override fun onClicked() {
                    eventNotifier.onClicked(placementId)
                }

                // The auto-loading listener is notified of the dismissal ahead of the notifier.
                override fun onDismissed() {
                    autoLoadingFullscreenListener.onDismissed()
                    eventNotifier.onDismissed(placementId)
                }

                // A reward goes only to the notifier; the auto-loading listener is never told
                // about it.
                override fun onEarnedReward() {
                    eventNotifier.onEarnedReward(placementId)
                }

                // A failed load is reported only to the auto-loading listener, with the error and
                // result dropped, so no load-failure event reaches the notifier from here.
                override fun onFailedToLoad(
                    loadError: LoadError,
                    result: LoadResult?,
                ) {
                    autoLoadingFullscreenListener.onFailedToLoad()
                }

                // Both receivers learn of the show failure; the ShowError is passed only to the
                // notifier.
                override fun onFailedToShow(showError: ShowError) {
                    autoLoadingFullscreenListener.onFailedToShow()
                    eventNotifier.onFailedToShow(placementId, showError)
                }

                override fun onImpression(impressionData: ImpressionData) {
                    eventNotifier.onImpression(placementId, impressionData)
                }

                // The LoadResult is handed unchanged to the auto-loading listener and then to the
                // notifier.
                override fun onLoaded(loadResult: LoadResult) {
                    autoLoadingFullscreenListener.onLoaded(loadResult)
                    eventNotifier.onLoaded(placementId, loadResult)
                }

                override fun onShowed() {
                    eventNotifier.onShowed(placementId)
                }
            }
        )
    }

    override fun destroy() {
        ad.destroy()
    }

    /**
     * Readiness is taken from the ad on every call instead of being stored.
     */
    override fun isReady(): Boolean = ad.isReady()

    override fun load() {
        ad.load()
    }

    override fun show(
        activity: Activity,
        adSpaceId: String?,
    ) {
        // With a null adSpaceId the ad is shown without one; a non-null value is forwarded as
        // given.
        if (adSpaceId != null) {
            ad.show(activity, adSpaceId)
        } else {
            ad.show(activity)
        }
    }
}
