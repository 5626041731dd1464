/*
 * Receives Google rewarded-ad load results for a RewardedAdLoader and reports them back through
 * the owner's notify methods, logging each one through its eventLog. A failure carries Google's
 * error code and message. On success the ad is stored on the owner. With eCPM disabled the load is
 * reported at once with a null eCPM; otherwise an estimate runs first in a main-thread coroutine.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RewardedLoadCallback(
    private val owner: RewardedAdLoader
) : RewardedAdLoadCallback() {

    companion object {
        fun describeLoadError(adError: LoadAdError, owner: RewardedAdLoader) =
            describeLoadError(adError, owner.params)

        fun describeLoadedAd(ad: RewardedAd) =
            describeLoadedResponse(ad.responseInfo)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        owner.eventLog.logInfo { describeLoadError(adError, owner) }
        val error = AdapterLoadError.RequestFailed(adError.code, reason = adError.message)
        owner.notifyFailedToLoad(error, owner.eventLog)
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        owner.rewardedAd = rewardedAd
        owner.eventLog.logInfo { describeLoadedAd(rewardedAd) }
        if (owner.params.ecpmEnabled.not()) {
            owner.notifyLoaded(rewardedAd.responseInfo, owner.eventLog, null)
            return
        }

        // The load is reported only once the eCPM has been estimated.
        owner.scope = CoroutineScope(Dispatchers.Main)
        owner.scope?.launch {
            val ecpmResult = owner.estimator.estimate(rewardedAd)

            // A null estimate turns an ad that did load into a RequestFailed with code 100002.
            ecpmResult?.let {
                owner.notifyLoaded(rewardedAd.responseInfo, owner.eventLog, it.ecpm)
            } ?: owner.notifyFailedToLoad(
                AdapterLoadError.RequestFailed(100002, reason = "Could not estimate ecpm for ad."),
                owner.eventLog
            )
        }
    }
}
