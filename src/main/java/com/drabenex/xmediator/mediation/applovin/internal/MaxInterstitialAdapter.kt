/*
 * Bridges an AppLovinInterstitialAdapter to the core InterstitialAdapter. onLoad hands the wrapped
 * object a callback that maps a loaded MaxAd's creative id, network name and ecpm(ad) into
 * AdapterLoadInfo, or forwards the RequestFailed error. Readiness, showing, destroy and the show
 * listener are all delegated to the wrapped object.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxInterstitialAdapter(interstitial: AppLovinInterstitialAdapter) : InterstitialAdapter(), ShowableFromAdSpace {

    private val interstitial = interstitial

    override var showListener: AdapterShowListener?
        get() = interstitial.showListener
        set(value) {
            interstitial.showListener = value
        }

    override fun isReady(): Boolean = interstitial.isReady()
    override fun onDestroy() = interstitial.destroy()

    override fun onLoad() {
        // loadListener is the inherited property and is read when the callback fires, so a
        // listener set after onLoad still gets the result, and a null one gets nothing.
        interstitial.loadWithListener(object : AppLovinInterstitialAdapter.InterstitialLoadCallback {
            override fun onLoaded(ad: MaxAd) {
                loadListener?.onLoaded(AdapterLoadInfo(ad.creativeId, ad.networkName, mapOf("reported_ecpm" to ecpm(ad))))
            }

            override fun onLoadFailed(error: AdapterLoadError.RequestFailed) {
                loadListener?.onFailedToLoad(error)
            }
        })
    }

    override fun onShowed(activity: Activity) = interstitial.show(activity)

    /**
     * The ad-space overload calls the wrapped object's onShowed with the space rather than show.
     */
    override fun onShowed(activity: Activity, adSpace: String) = interstitial.onShowed(activity, adSpace)
}
