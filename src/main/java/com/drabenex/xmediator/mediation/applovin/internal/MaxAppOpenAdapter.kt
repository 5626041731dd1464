/*
 * Forwards the core app-open lifecycle of load, ready check, show, destroy and show from an ad
 * space to a wrapped AppOpenAdAdapter. The show listener is kept on that wrapped object, so a
 * listener set here is the one it reads.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace

internal class MaxAppOpenAdapter(appOpen: AppOpenAdAdapter) : AppOpenAdapter(), ShowableFromAdSpace {

    private val appOpenAd = appOpen

    override var showListener: AdapterShowListener?
        get() = appOpenAd.showListener
        set(value) {
            appOpenAd.showListener = value
        }

    override fun isReady(): Boolean = appOpenAd.isReady()
    override fun onDestroy() = appOpenAd.destroy()
    /**
     * The callback is built from this adapter, so load results come back through this object and
     * not through a separate listener.
     */
    override fun onLoad() = appOpenAd.setupAndLoad(AppOpenAdAdapter.LoadCallback(this))
    override fun onShowed(activity: Activity) = appOpenAd.show(activity)
    override fun onShowed(activity: Activity, adSpace: String) = appOpenAd.onShowed(activity, adSpace)

}
