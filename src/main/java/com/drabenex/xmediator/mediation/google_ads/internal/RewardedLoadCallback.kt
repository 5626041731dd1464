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
            AdListenerNotifier.describeLoadError(adError, owner.params)

        fun describeLoadedAd(ad: RewardedAd) =
            AdListenerNotifier.describeLoadedResponse(ad.responseInfo)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        owner.eventLog.logLoad { describeLoadError(adError, owner) }
        val error = AdapterLoadError.RequestFailed(adError.code, message = adError.message)
        AdListenerNotifier.notifyFailedToLoad(owner, error, owner.eventLog)
    }

    override fun onAdLoaded(rewardedAd: RewardedAd) {
        owner.rewardedAd = rewardedAd
        owner.eventLog.logLoad { describeLoadedAd(rewardedAd) }
        if (owner.params.estimateEcpm.not()) {
            AdListenerNotifier.notifyLoaded(owner, rewardedAd.responseInfo, owner.eventLog, null)
            return
        }

        // The load is reported only once the eCPM has been estimated.
        owner.scope = CoroutineScope(Dispatchers.Main)
        owner.scope?.launch {
            val ecpmResult = owner.estimator.estimate(rewardedAd)

            ecpmResult?.let {
                AdListenerNotifier.notifyLoaded(owner, rewardedAd.responseInfo, owner.eventLog, it.ecpm)
            } ?: AdListenerNotifier.notifyFailedToLoad(
                owner,
                AdapterLoadError.RequestFailed(100002, message = "Could not estimate ecpm for ad."),
                owner.eventLog
            )
        }
    }
}
