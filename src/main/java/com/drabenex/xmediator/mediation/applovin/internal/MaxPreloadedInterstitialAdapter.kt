/*
 * Reports load results for an interstitial already held in params.interstitial. onLoad sends no
 * request and only checks whether the held maxInterstitial is ready.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class MaxPreloadedInterstitialAdapter(params: InterstitialParams) : InterstitialAdapter() {

    private val interstitial = params.interstitial

    override var showListener: AdapterShowListener?
        get() = interstitial.maxInterstitial.showListener
        set(value) {
            interstitial.maxInterstitial.showListener = value
        }

    override fun isReady(): Boolean = interstitial.maxInterstitial.isReady()
    override fun onDestroy() = interstitial.maxInterstitial.destroy()

    override fun onLoad() {
        // If it is ready and a bidResult exists, its creativeId and networkName are reported. If
        // it is ready with no bidResult, a default AdapterLoadInfo is reported. If it is not
        // ready, the result is AdapterLoadError.Unexpected.
        if (isReady()) {
            loadListener?.onLoaded(interstitial.bidResult?.run { AdapterLoadInfo(creativeId, networkName) } ?: AdapterLoadInfo())
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onShowed(activity: Activity) = interstitial.maxInterstitial.show(activity)
}
