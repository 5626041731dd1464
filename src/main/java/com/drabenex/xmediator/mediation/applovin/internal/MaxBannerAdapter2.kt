/*
 * Exposes a banner that has already been fetched as a core BannerAdapter. Listener properties and
 * destroy pass straight through to the wrapped banner. Load only reports success, using the
 * creative id and network name from the bid stored on the loader.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

internal class MaxBannerAdapter2(params: BannerParams) : BannerAdapter {

    private val loader = params.banner
    private val maxBanner get() = loader.maxBanner

    /**
     * This is read once at construction, so assigning it later does not change the wrapped
     * banner's view.
     */
    override var view: View? = maxBanner.view

    override var networkImpressionAware: Boolean = maxBanner.networkImpressionAware

    override fun destroy() {
        maxBanner.destroy()
    }

    override var loadListener: LoadableListener?
        get() = maxBanner.loadListener
        set(value) { maxBanner.loadListener = value }

    override var showListener: AdapterShowListener?
        get() = maxBanner.showListener
        set(value) { maxBanner.showListener = value }

    /**
     * If no bid was stored, an AdapterLoadInfo with defaults is reported. If no listener is set,
     * nothing is reported.
     */
    override fun load() {
        // The banner was already loaded by its loader, simply report it as loaded.
        loadListener?.onLoaded(
            loader.bidResult?.let { posResult ->
                AdapterLoadInfo(
                    creativeId = posResult.creativeId,
                    subNetwork = posResult.networkName
                )
            } ?: AdapterLoadInfo()
        )
    }
}
