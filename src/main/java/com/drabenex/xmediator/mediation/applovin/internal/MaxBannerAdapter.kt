/*
 * Wraps a BannerAdAdapter as a BannerAdapter, passing destroy and both listeners straight through
 * to it. Loading goes through setupAndLoad with a callback that, on success, refreshes view before
 * telling the load listener the creative id, network name and a reported_ecpm extra.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxBannerAdapter(private val banner: BannerAdAdapter) : BannerAdapter {
    override fun destroy() {
        banner.destroy()
    }

    override var loadListener: LoadableListener?
        get() = banner.loadListener
        set(value) {
            banner.loadListener = value
        }

    override var showListener: AdapterShowListener?
        get() = banner.showListener
        set(value) {
            banner.showListener = value
        }

    override fun load() {
        banner.setupAndLoad(object : BannerAdAdapter.BannerLoadListener {
            override fun onLoaded(ad: MaxAd) {
                // view is otherwise read from banner only at construction, so re-reading it here
                // picks up whatever view the banner holds once loaded.
                view = banner.view
                loadListener?.onLoaded(AdapterLoadInfo(ad.creativeId, ad.networkName, mapOf("reported_ecpm" to ecpm(ad))))
            }

            override fun onFailedToLoad(error: AdapterLoadError.RequestFailed) {
                loadListener?.onFailedToLoad(error)
            }
        })
    }

    /**
     * Read once when the adapter is built, so later changes on banner are not seen here.
     */
    override var networkImpressionAware: Boolean = banner.networkImpressionAware
    override var view: View? = banner.view
}
