/*
 * Turns Google Mobile Ads banner callbacks into events on the owning bid adapter. A load success
 * or failure resumes the suspended bid request's continuation with a view-or-error pair. Open,
 * close and impression callbacks are logged and passed to the adapter's show listener; when no
 * listener is set, each one goes to the logger's notifyFailure with the callback name instead.
 * When the bridge is attached to a cached ad, the continuation is null, so load callbacks do
 * nothing.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class AdListenerBridge(
    private val adapter: GoogleBannerBidAdapter,
    private val continuation: SafeContinuation<Pair<AdView?, AdapterLoadError?>>?,
) : AdListener() {

    override fun onAdLoaded() {
        // Resumes with the adapter's adView, which requestAdView assigned before calling loadAd,
        // paired with no error.
        continuation?.resume(Pair(adapter.adView, null))
    }

    /**
     * An open counts as a click followed by a show, in that order, and each falls back to
     * notifyFailure on its own.
     */
    override fun onAdOpened() {
        adapter.logger.log { openedMessage() }
        adapter.showListener?.onClicked()
            ?: adapter.logger.notifyFailure("onClicked")
        adapter.showListener?.onShowed()
            ?: adapter.logger.notifyFailure("onShowed")
    }

    override fun onAdClosed() {
        adapter.logger.log { closedMessage() }
        adapter.showListener?.onDismissed()
            ?: adapter.logger.notifyFailure("onDismissed")
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // With a null continuation nothing is logged or resumed; otherwise the result is no view
        // plus a RequestFailed carrying the SDK error's code and message.
        continuation?.let {
            adapter.logger.logInfo { describeLoadError(adError, adapter) }
            it.resume(
                Pair(
                    null,
                    AdapterLoadError.RequestFailed(
                        adapterCode = adError.code,
                        reason = adError.message,
                    ),
                )
            )
        }
    }

    override fun onAdImpression() {
        adapter.logger.log { impressionMessage() }
        adapter.showListener?.onNetworkImpression()
            ?: adapter.logger.notifyFailure("onNetworkImpression")
    }
}

private fun openedMessage() = "onAdOpened"

private fun closedMessage() = "onAdClosed"

private fun impressionMessage() = "onAdImpression"

/**
 * Delegates to the overload that takes the adapter's loadParams.
 */
private fun describeLoadError(error: LoadAdError, adapter: GoogleBannerBidAdapter) =
    describeLoadError(error, adapter.loadParams)
