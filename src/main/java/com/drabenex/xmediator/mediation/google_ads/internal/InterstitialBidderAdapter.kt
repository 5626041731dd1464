/*
 * Runs an interstitial through client bidding. getBids() first returns any response the registry
 * already holds for the bid id. Otherwise it builds an ad request, loads an interstitial for that
 * id and waits for the load callback. A loaded ad is kept in interstitialAd, priced by
 * ecpmCalculator off the main thread, and wrapped in a BidderAdapterResponse whose local params
 * carry this adapter, so the winner can call show(). show() wires the full-screen callbacks to the
 * listener notifications before displaying, and destroy() drops the ad so isReady() turns false.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

/** AdMob client bidding interstitial: getBids() loads an interstitial and bids its estimated ecpm; the winner shows it. */
internal class InterstitialBidderAdapter(
    private val applicationContext: Context,
    private val bidSlot: BidSlot,
    private val adRequestHolder: AdRequestHolder,
    val logger: EcpmLogger,
    val ecpmCalculator: EcpmCalculator,
    private val dispatcher: MainCoroutineDispatcher,
    private val registry: BidResponseRegistry?,
) : Showable, Loadable, BidderAdapter {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    var interstitialAd: InterstitialAd? = null

    override fun load() {
        // Loading happens only inside getBids(); this override just logs and leaves the adapter
        // unchanged.
        logger.logWarning { "Adapter load() called. It should not be called, only load through getBids()" }
    }

    override fun isReady(): Boolean = interstitialAd != null

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // A response already registered for this bid id is returned as is, with no new ad request
        // or load.
        registry?.findResponse(bidSlot.bidID)?.let { return Either.Success(it) }

        // Each path resumes the continuation with an (ad, error) pair: the ad on load, a
        // RequestFailed built from the SDK's code and message on failure, or the holder's own
        // error when no request could be built.
        val (ad, error) = wrapCallback<Pair<InterstitialAd?, AdapterLoadError?>>(dispatcher) { continuation ->
            logger.log { "Adapter getBids() called" }
            adRequestHolder.buildAdRequest { result ->
                when (result) {
                    is Either.Success -> InterstitialAd.load(
                        applicationContext,
                        bidSlot.bidID,
                        result.value,
                        object : InterstitialAdLoadCallback() {
                            override fun onAdLoaded(ad: InterstitialAd) {
                                logger.logInfo { describeLoadedResponse(ad.responseInfo) }
                                continuation.resume(Pair(ad, null))
                            }

                            override fun onAdFailedToLoad(error: LoadAdError) {
                                logger.logInfo { describeLoadError(error, adRequestHolder.loadParams) }
                                continuation.resume(
                                    Pair(null, AdapterLoadError.RequestFailed(adapterCode = error.code, reason = error.message))
                                )
                            }
                        }
                    )

                    is Either.Error -> continuation.resume(Pair(null, result.error))
                }
            }
        }

        // No ad means failure: the error from the callback, or Unexpected if the pair carried
        // neither.
        if (ad == null) return Either.Error(error ?: AdapterLoadError.Unexpected)
        interstitialAd = ad
        // Estimation runs on Dispatchers.Default, and a null estimate turns the bid into
        // RequestFailed with code 100002.
        val ecpmResult = withContext(Dispatchers.Default) { ecpmCalculator.estimate(ad) }
            ?: return Either.Error(
                AdapterLoadError.RequestFailed(adapterCode = 100002, reason = "Could not estimate ecpm for ad.")
            )
        // The local params hand the winner the placement id and, under google-ad, this adapter,
        // which is what later calls show(). sub-network-name is added only when the response info
        // yields a source name.
        val response = BidderAdapterResponse(
            ecpm = ecpmResult.ecpm,
            localParams = mutableMapOf<String, Any>(
                "google-placement-id" to bidSlot.bidID,
                "google-ad" to this
            ).apply {
                ad.responseInfo?.resolveSourceName()?.let { put("sub-network-name", it) }
            },
            type = bidSlot.bidType,
        )
        // Stores the response with the bid id in the registry that the opening findResponse lookup
        // reads.
        registry?.responses?.set(response, bidSlot.bidID)
        return Either.Success(response)
    }

    override fun show(activity: Activity) {
        logger.log { "Adapter show() called" }
        // The callback is attached before show() so that showing, impression, click, dismissal and
        // show failure all reach the listener notifications. With no loaded ad, both calls do
        // nothing and no event is sent.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() = notifyShowed(logger)
            override fun onAdImpression() = notifyNetworkImpression(logger, false)
            override fun onAdClicked() = notifyClicked(logger)
            override fun onAdDismissedFullScreenContent() = notifyDismissed(logger)
            // A show failure is logged as an error and reported as ShowFailed carrying the SDK's
            // error code.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                logger.logError { describeShowError(adError) }
                notifyFailedToShow(AdapterShowError.ShowFailed(adapterCode = adError.code), logger)
            }
        }
        interstitialAd?.show(activity)
    }

    override fun destroy() {
        logger.log { "Adapter destroy() called" }
        // Dropping the ad makes isReady() false and a later show() a no-op.
        interstitialAd = null
        showListener = null
    }
}
