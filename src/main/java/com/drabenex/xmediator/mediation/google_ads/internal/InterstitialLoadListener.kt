/*
 * Receives the outcome of the InterstitialAd.load started in InterstitialAdapter2.onLoad. On
 * success, the ad is stored in the adapter before notifyLoaded, which enables isReady and
 * onShowed. On failure, the field stays as it was and a RequestFailed error carrying the SDK code
 * and message is reported.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Callback for the success/failure of InterstitialAd.load.
 */
internal class InterstitialLoadListener(
  private val adapter: InterstitialAdapter2,
) : InterstitialAdLoadCallback() {

  private companion object {

    fun loadErrorMessage(e: LoadAdError, adapter: InterstitialAdapter2): String =
      describeLoadError(e, adapter.loadParams)

    fun loadedMessage(ad: InterstitialAd): String =
      describeLoadedResponse(ad.responseInfo)
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    // A load failure is logged at info level only.
    adapter.logger.logInfo { loadErrorMessage(error, adapter) }
    adapter.notifyFailedToLoad(
      AdapterLoadError.RequestFailed(adapterCode = error.code, reason = error.message),
      adapter.logger,
    )
  }

  override fun onAdLoaded(interstitialAd: InterstitialAd) {
    // The ad is stored before notifyLoaded, so anything reacting to that notification already sees
    // isReady return true.
    adapter.interstitialAd = interstitialAd
    adapter.logger.logInfo { loadedMessage(interstitialAd) }
    adapter.notifyLoaded(
      interstitialAd.responseInfo,
      adapter.logger,
      null,
    )
  }
}
