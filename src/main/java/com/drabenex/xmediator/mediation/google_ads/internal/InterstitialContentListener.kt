package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Callback for full-screen impression / click / show / close / error
 * of InterstitialAd.show.
 */
internal class InterstitialContentListener(
  private val adapter: InterstitialAdapter2,
) : FullScreenContentCallback() {

  private companion object {
    fun showedEventName() = "onAdShowedFullScreenContent"
    fun impressionEventName() = "onAdImpression"
    fun clickedEventName() = "onAdClicked"
    fun dismissedEventName() = "onAdDismissedFullScreenContent"
    fun describeShowError(adError: AdError) =
      AdListenerNotifier.describeShowError(adError)
  }

  override fun onAdShowedFullScreenContent() {
    adapter.logger.log(::showedEventName)
    AdListenerNotifier.notifyShowed(adapter, adapter.logger)
  }

  override fun onAdImpression() {
    adapter.logger.log(::impressionEventName)
    AdListenerNotifier.notifyNetworkImpression(
      adapter = adapter,
      logger = adapter.logger,
      networkImpressionEnabled = adapter.loadParams.networkImpressionEnabled,
    )
  }

  override fun onAdClicked() {
    adapter.logger.log(::clickedEventName)
    AdListenerNotifier.notifyClicked(adapter, adapter.logger)
  }

  override fun onAdDismissedFullScreenContent() {
    adapter.logger.log(::dismissedEventName)
    AdListenerNotifier.notifyDismissed(adapter, adapter.logger)
  }

  override fun onAdFailedToShowFullScreenContent(adError: AdError) {
    adapter.logger.logError { describeShowError(adError) }
    AdListenerNotifier.notifyFailedToShow(
      adapter = adapter,
      error = AdapterShowError.ShowFailed(adapterCode = adError.code),
      logger = adapter.logger,
    )
  }
}
