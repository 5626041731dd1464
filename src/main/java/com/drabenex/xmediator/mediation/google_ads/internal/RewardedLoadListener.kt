/*
 * Receives the outcome of RewardedAd.load for a GoogleAdsRewardedAdapter. On success, the ad is
 * stored in the adapter's rewardedAd field before notifyLoaded is called. On failure, nothing is
 * stored and a RequestFailed error carrying the SDK error code and message is reported.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Callback for the success/failure of RewardedAd.load.
 */
internal class RewardedLoadListener(
  private val adapter: GoogleAdsRewardedAdapter,
) : RewardedAdLoadCallback() {

  private companion object {

    fun loadErrorMessage(e: LoadAdError, adapter: GoogleAdsRewardedAdapter): String =
      describeLoadError(e, adapter.loadParams)

    fun loadedMessage(ad: RewardedAd): String =
      describeLoadedResponse(ad.responseInfo)
  }

  override fun onAdFailedToLoad(adError: LoadAdError) {
    // A load failure is logged at info level only.
    adapter.logger.logInfo { loadErrorMessage(adError, adapter) }
    adapter.notifyFailedToLoad(
      AdapterLoadError.RequestFailed(adapterCode = adError.code, reason = adError.message),
      adapter.logger,
    )
  }

  override fun onAdLoaded(rewardedAd: RewardedAd) {
    // The ad is stored before notifyLoaded, so the adapter already holds it when it is told the
    // load succeeded.
    adapter.rewardedAd = rewardedAd
    adapter.logger.logInfo { loadedMessage(rewardedAd) }
    adapter.notifyLoaded(
      rewardedAd.responseInfo,
      adapter.logger,
      null,
    )
  }
}
