/*
 * Serves a rewarded ad that a RewardedBidderAdapter's loader already holds. onLoad checks the
 * placement's cached bid response and the loader's readiness, while listeners, show and destroy
 * pass straight through to the loader. When usedPlacements is given, the placement's response is
 * removed on each onLoad, so a second onLoad for the same placement fails with ALREADY_USED.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

/** Shows the rewarded ad a [RewardedBidderAdapter] loaded for the winning bid, the rewarded counterpart of [GoogleInterstitialAdapter]. */
internal class GoogleRewardedAdapter(
    private val placementId: String,
    private val subNetworkName: String?,
    private val biddableAd: RewardedBidderAdapter,
    private val logger: EcpmLogger,
    private val usedPlacements: RewardedAdOption?,
) : RewardedAdapter() {

    override fun onLoad() {
        // A missing bid response means the placement was already consumed.
        when {
            usedPlacements != null && usedPlacements.getResponse(placementId) == null -> {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_USED"))
                return
            }
            // A ready loader reports the sub network as load info.
            biddableAd.loader.isReady() -> loadListener?.onLoaded(AdapterLoadInfo(subNetwork = subNetworkName))
            else -> {
                logger.logError { "Rewarded biddable ad is not ready." }
                loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
            }
        }
        // Reached after a success and after a not-ready failure, so the response is removed in
        // both cases; only the ALREADY_USED branch returns before this line.
        usedPlacements?.responses?.remove(placementId)
    }

    override fun onShowed(activity: Activity) {
        biddableAd.loader.show(activity)
    }

    override fun onDestroy() {
        biddableAd.loader.destroy()
    }

    override var showListener: AdapterShowListener?
        get() = biddableAd.loader.showListener
        set(listener) {
            // This sets the loader's own listener, so it replaces whatever listener the loader
            // held before.
            biddableAd.loader.showListener = listener
        }

    override var rewardListener: RewardListener?
        get() = biddableAd.loader.rewardListener
        set(listener) {
            biddableAd.loader.rewardListener = listener
        }

    override fun isReady(): Boolean = biddableAd.loader.isReady()
}
