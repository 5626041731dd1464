/*
 * Receives the full-screen events of a shown interstitial and passes each one to the
 * InterstitialAdapter2 that attached this listener. Every event is logged by name first.
 * Impressions carry the adapter's skipImpression flag, and a show failure is wrapped in
 * AdapterShowError.ShowFailed with the SDK error code.
 */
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
    /**
     * The fully qualified name is required here. An unqualified call would resolve to this same
     * companion function, because members beat top-level functions, and would recurse forever.
     */
    fun describeShowError(adError: AdError) =
      com.drabenex.xmediator.mediation.google_ads.internal.describeShowError(adError)
  }

  override fun onAdShowedFullScreenContent() {
    adapter.logger.log(::showedEventName)
    adapter.notifyShowed(adapter.logger)
  }

  override fun onAdImpression() {
    adapter.logger.log(::impressionEventName)
    adapter.notifyNetworkImpression(
      adapter.logger,
      adapter.loadParams.skipImpression,
    )
  }

  override fun onAdClicked() {
    adapter.logger.log(::clickedEventName)
    adapter.notifyClicked(adapter.logger)
  }

  override fun onAdDismissedFullScreenContent() {
    adapter.logger.log(::dismissedEventName)
    adapter.notifyDismissed(adapter.logger)
  }

  override fun onAdFailedToShowFullScreenContent(adError: AdError) {
    // Show failures are the only event here logged at error level.
    adapter.logger.logError { describeShowError(adError) }
    adapter.notifyFailedToShow(
      AdapterShowError.ShowFailed(adapterCode = adError.code),
      adapter.logger,
    )
  }
}
