/*
 * Exposes a bidder-loaded interstitial (InterstitialBidderAdapter) as an InterstitialAdapter.
 * onLoad does no network work. It only checks that the placement still has a bid response in the
 * optional registry and that the bidder ad is ready, then reports the outcome to loadListener.
 * Showing, destroying, readiness and the show listener all go straight to the bidder ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class GoogleInterstitialAdapter(
    private val placementId: String,
    private val biddableAd: InterstitialBidderAdapter,
    private val adUnitId: String?,
    private val usedPlacements: BidResponseRegistry?,
) : InterstitialAdapter() {

    companion object {
        private const val ALREADY_USED_ERROR_MESSAGE = "ALREADY_USED"

        private fun notReadyMessage() = "Interstitial biddable ad view is not ready."
    }

    override fun onLoad() {
        // A missing bid response means the placement was already consumed.
        val errorAlreadyUsed = usedPlacements?.findResponse(placementId) == null && usedPlacements != null
        when {
            errorAlreadyUsed -> {
                val adapterError = AdapterLoadError.RequestFailed(
                    null,
                    ALREADY_USED_ERROR_MESSAGE
                )
                loadListener?.onFailedToLoad(adapterError)
                // Returning here skips the registry removal below.
                return
            }
            biddableAd.isReady() -> {
                val adapterInfo = AdapterLoadInfo(subNetwork = adUnitId)
                loadListener?.onLoaded(adapterInfo)
            }
            else -> {
                XMediatorLogger.error(Category.GoogleAdMob) { notReadyMessage() }
                loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
            }
        }
        // After a loaded or not-ready outcome the placement's response is removed, so a later
        // onLoad for the same placement fails with ALREADY_USED.
        usedPlacements?.let { it.responses.remove(placementId) }
    }

    override fun onShowed(activity: Activity) {
        biddableAd.show(activity)
    }

    override fun onDestroy() {
        biddableAd.destroy()
    }

    /**
     * There is no local field; reads and writes go to the bidder ad's own property.
     */
    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(listener) {
            biddableAd.showListener = listener
        }

    override fun isReady(): Boolean =
        biddableAd.isReady()
}
