/*
 * Presents a banner that was already fetched during bidding as a BannerAdapter. The listener, view
 * and impression-awareness properties read and write straight through to the wrapped
 * GoogleBannerBidAdapter, and destroy delegates to it. load makes no network request: it claims
 * the placement's cached entry, checks the prepared view, and reports the outcome through the
 * shared load listener.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class BiddableBannerAdapter(
    private val placementId: String,
    private val loadInfoKey: String?,
    private val biddableAd: GoogleBannerBidAdapter,
    private val registry: BannerAdOption?,
) : BannerAdapter {
    override var loadListener: LoadableListener?
        get() = biddableAd.loadListener
        set(value) {
            biddableAd.loadListener = value
        }
    override var networkImpressionAware: Boolean
        get() = biddableAd.networkImpressionAware
        set(value) {
            biddableAd.networkImpressionAware = value
        }
    override var showListener: AdapterShowListener?
        get() = biddableAd.showListener
        set(value) {
            biddableAd.showListener = value
        }
    override var view: View?
        get() = biddableAd.view
        set(value) {
            biddableAd.view = value
        }

    override fun destroy() {
        biddableAd.destroy()
    }

    /**
     * Results are reported only through loadListener, never thrown, so a null listener drops them.
     */
    override fun load() {
        // A cached ad can be taken only once per placement
        if (registry != null && !registry.cache.remove(placement = placementId)) {
            // Reached when removing placementId's entry returns false, for example on a second
            // load after the first one already took it.
            biddableAd.loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(errorName = "ALREADY_USED")
            )
            return
        }

        val adView = biddableAd.view

        if (adView != null) {
            // An already-parented view is refused only when a registry exists; without one, an
            // attached view still reports loaded.
            if (registry != null && adView.parent != null) {
                XMediatorLogger.warning(Category.googleAds) { attachedMessage() }
                biddableAd.loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(errorName = "ALREADY_ATTACHED")
                )
            } else {
                // loadInfoKey, which may be null, becomes the subNetwork of the load info.
                biddableAd.loadListener?.onLoaded(AdapterLoadInfo(subNetwork = loadInfoKey))
            }
        } else {
            // A null view means bidding never set one, or destroy cleared it.
            XMediatorLogger.error(Category.googleAds) { nullViewMessage() }
            biddableAd.loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }
}

private fun attachedMessage() = "Attempted to show already attached banner."

private fun nullViewMessage() = "Banner biddable ad view is null."
