/*
 * Exposes a RewardedAdLoader's MaxRewarded to the mediation core. Listeners, readiness, show and
 * destroy all pass through to that shared object, so setting a listener here sets it there. onLoad
 * requests nothing and only reports whether the ad is ready now.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

/** A rewarded ad already loaded by its bidder, the rewarded counterpart of [MaxPreloadedInterstitialAdapter]. */
internal class MaxRewardedAdapter2(params: MaxRewardedAdapterWrapper) : RewardedAdapter() {

    private val rewarded = params.rewarded

    override var rewardListener: RewardListener?
        get() = rewarded.maxRewarded.rewardListener
        set(value) {
            rewarded.maxRewarded.rewardListener = value
        }

    override var showListener: AdapterShowListener?
        get() = rewarded.maxRewarded.showListener
        set(value) {
            rewarded.maxRewarded.showListener = value
        }

    override fun isReady(): Boolean = rewarded.maxRewarded.isReady()
    override fun onDestroy() = rewarded.maxRewarded.destroy()

    override fun onLoad() {
        if (isReady()) {
            // When a bid result exists, the load info carries its creative id and network name;
            // otherwise an empty AdapterLoadInfo is sent.
            loadListener?.onLoaded(rewarded.bidResult?.run { AdapterLoadInfo(creativeId, networkName) } ?: AdapterLoadInfo())
        } else {
            // A not-ready ad is reported as Unexpected at once, with no new load attempt.
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onShowed(activity: Activity) = rewarded.maxRewarded.show(activity)
}
