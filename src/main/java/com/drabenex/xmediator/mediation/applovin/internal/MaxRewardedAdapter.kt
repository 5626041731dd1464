/*
 * Adapts a MaxRewarded to the core RewardedAdapter. The reward and show listeners are stored on
 * the wrapped object, so rewards and show events reach whichever listener the core sets here.
 * onLoad passes a RewardedLoadCallback that turns a loaded MaxAd into AdapterLoadInfo with
 * creative id, network name and a "reported_ecpm" entry, or forwards the RequestFailed error.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

internal class MaxRewardedAdapter(rewarded: MaxRewarded) : RewardedAdapter(), ShowableFromAdSpace {

    private val rewarded = rewarded

    override var rewardListener: RewardListener?
        get() = rewarded.rewardListener
        set(value) {
            rewarded.rewardListener = value
        }

    override var showListener: AdapterShowListener?
        get() = rewarded.showListener
        set(value) {
            rewarded.showListener = value
        }

    override fun isReady(): Boolean = rewarded.isReady()
    override fun onDestroy() = rewarded.destroy()

    override fun onLoad() {
        // Each onLoad call passes a new callback object, and results go to loadListener as it
        // stands when the callback fires, not as it was when onLoad ran.
        rewarded.loadWithListener(object : MaxRewarded.RewardedLoadCallback {
            override fun onAdLoaded(ad: MaxAd) {
                loadListener?.onLoaded(AdapterLoadInfo(ad.creativeId, ad.networkName, mapOf("reported_ecpm" to ecpm(ad))))
            }

            override fun onAdLoadFailed(error: AdapterLoadError.RequestFailed) {
                loadListener?.onFailedToLoad(error)
            }
        })
    }

    override fun onShowed(activity: Activity) = rewarded.show(activity)

    override fun onShowed(activity: Activity, adSpace: String) = rewarded.onShowed(activity, adSpace)

}
