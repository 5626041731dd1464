/*
 * Wraps an Interstitial ad so it can be driven as a FullscreenWrapper for one placement.
 * Construction attaches a single listener that splits the ad's callbacks between two receivers.
 * The auto-loading listener sees load success, load failure, show failure and dismissal. The event
 * notifier sees every callback except load failure, tagged with the placement id. The remaining
 * methods delegate directly to the ad, with no state held in the wrapper.
 */
package com.weldedor.android.xmediator.core.fullscreen.interstitial

import android.app.Activity
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.FullscreenWrapper

internal class InterstitialWrapper(
    placementId: String,
    autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    eventNotifier: FullscreenEventNotifier<InterstitialAds.Listener>,
    override val ad: Interstitial,
) : FullscreenWrapper<Interstitial> {
    /**
     * Setting the listener during construction means no callback from this ad can arrive before
     * routing is in place; the placement id lives only inside this listener.
     */
    init {
        ad.listener = (
            object : Interstitial.Listener {
                override fun onClicked() {
                    eventNotifier.onClicked(placementId)
                }

                // Dismissal is passed to the auto-loading listener first, then to the notifier
                // with the placement id.
                override fun onDismissed() {
                    autoLoadingFullscreenListener.onDismissed()
                    eventNotifier.onDismissed(placementId)
                }

                // Only the auto-loading listener learns of a failed load; loadError and result are
                // discarded, so the notifier gets no load-failure event from this wrapper.
                override fun onFailedToLoad(
                    loadError: LoadError,
                    result: LoadResult?,
                ) {
                    autoLoadingFullscreenListener.onFailedToLoad()
                }

                // Both receivers hear of the show failure, but only the notifier receives the
                // ShowError details.
                override fun onFailedToShow(showError: ShowError) {
                    autoLoadingFullscreenListener.onFailedToShow()
                    eventNotifier.onFailedToShow(placementId, showError)
                }

                override fun onImpression(impressionData: ImpressionData) {
                    eventNotifier.onImpression(placementId, impressionData)
                }

                // The LoadResult is forwarded untouched, first to the auto-loading listener and
                // then to the notifier.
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
     * Reports the ad's own readiness on each call; nothing is cached here.
     */
    override fun isReady(): Boolean = ad.isReady()

    override fun load() {
        ad.load()
    }

    override fun show(
        activity: Activity,
        adSpaceId: String?,
    ) {
        // A null adSpaceId calls show without an ad space; otherwise the value is forwarded
        // unchanged.
        if (adSpaceId != null) {
            ad.show(activity, adSpaceId)
        } else {
            ad.show(activity)
        }
    }
}
