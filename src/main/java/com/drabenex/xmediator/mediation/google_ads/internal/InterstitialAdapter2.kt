/*
 * Loads a Google Ad Manager interstitial and later shows it, routing every SDK callback back into
 * this adapter's notify methods. onLoad builds a request from loadParams, adds an AdMob extras
 * bundle built from consent and the activity, and hands the result to an InterstitialLoadListener,
 * which stores the loaded ad in interstitialAd. isReady, onShowed and onDestroy all depend on that
 * one field. Calls must go onLoad, then a successful load callback, then onShowed, because
 * onShowed silently does nothing while interstitialAd is null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.ContextResolver.resolveContext
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

import java.lang.ref.WeakReference

/**
 * Adapter for Google interstitial full screen ads.
 */
internal class InterstitialAdapter2(
  val loadParams: AdParams,
  val applicationContext: Application,
  val logger: EcpmLogger,
  val activityWeakReference: WeakReference<Activity>,
) : InterstitialAdapter() {

  private companion object {
    fun readyMessage(isReady: Boolean) = "Adapter isReady() called - Result: $isReady"
    fun loadMessage() = "Adapter load() called"
    fun showMessage() = "Adapter show() called"
    fun destroyMessage() = "Adapter destroy() called"
    fun paidEventMessage(adValue: AdValue) = "onPaidEvent: currencyCode=${adValue.currencyCode}, precisionType=${adValue.precisionType}, valueMicros=${adValue.valueMicros}"

    /**
     * Logs the reported ad value, then forwards it to the base adapter together with the
     * skipImpression flag from the load parameters.
     */
    fun onPaidEvent(
      adapter: InterstitialAdapter2,
      adValue: AdValue,
    ) {
      adapter.logger.log { paidEventMessage(adValue) }
      adapter.notifyPaidEvent(
        adapter.logger,
        adapter.loadParams.skipImpression,
        adValue,
      )
    }
  }

  // ==== state =====

  var interstitialAd: InterstitialAd? = null

  // ==== Public API and OS event handling =====

  // A new listener is created on every access.
  val paidEventListener: OnPaidEventListener
    get() = OnPaidEventListener { adValue ->
      onPaidEvent(this, adValue)
    }

  override fun isReady(): Boolean
    {
      // True only after InterstitialLoadListener.onAdLoaded has stored an ad. A failed or still
      // pending load leaves the field null, and so does a destroyed adapter.
      val isReady = interstitialAd != null
      logger.log { readyMessage(isReady) }
      return isReady
    }

  override fun onDestroy() {
    logger.log(::destroyMessage)
    // Dropping the reference makes later isReady calls return false and turns onShowed into a
    // no-op.
    interstitialAd = null
  }

  public override fun onLoad() {
    logger.log(::loadMessage)

    val adRequestBuilder = AdManagerAdRequest.Builder()
      .applyRequestOptions(loadParams)
      .setRequestAgent(loadParams.requestAgent)

    val extras = Bundle()
    fillBundle(extras, loadParams.consent, activityWeakReference)

    // The extras bundle is attached only when fillBundle put at least one entry in it, so an empty
    // bundle is never added to the request.
    if (!extras.isEmpty) {
      adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }

    val request = adRequestBuilder.build()
    // The load is asynchronous. Its success or failure arrives later on a new
    // InterstitialLoadListener that holds this adapter.
    InterstitialAd.load(
      resolveContext(loadParams, activityWeakReference, applicationContext),
      loadParams.adUnitId,
      request,
      InterstitialLoadListener(this),
    )
  }

  public override fun onShowed(activity: Activity) {
    logger.log(::showMessage)
    // Both listeners are attached before show, so the showed, impression, click and paid events
    // that follow reach this adapter. If no ad is loaded, the safe calls skip all three lines and
    // no callback ever fires.
    interstitialAd?.fullScreenContentCallback = InterstitialContentListener(this)
    interstitialAd?.onPaidEventListener = paidEventListener
    interstitialAd?.show(activity)
  }
}
