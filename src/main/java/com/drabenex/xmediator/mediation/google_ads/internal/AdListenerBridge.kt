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
        continuation?.resume(Pair(adapter.adView, null))
    }

    override fun onAdOpened() {
        adapter.logger.debug { openedMessage() }
        adapter.showListener?.onClicked()
            ?: AdListenerNotifier.logMissingListener(adapter.logger, "onClicked")
        adapter.showListener?.onShowed()
            ?: AdListenerNotifier.logMissingListener(adapter.logger, "onShowed")
    }

    override fun onAdClosed() {
        adapter.logger.debug { closedMessage() }
        adapter.showListener?.onDismissed()
            ?: AdListenerNotifier.logMissingListener(adapter.logger, "onDismissed")
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        continuation?.let {
            adapter.logger.info { describeLoadError(adError, adapter) }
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
        adapter.logger.debug { impressionMessage() }
        adapter.showListener?.onNetworkImpression()
            ?: AdListenerNotifier.logMissingListener(adapter.logger, "onNetworkImpression")
    }
}

private fun openedMessage() = "onAdOpened"

private fun closedMessage() = "onAdClosed"

private fun impressionMessage() = "onAdImpression"

private fun describeLoadError(error: LoadAdError, adapter: GoogleBannerBidAdapter) =
    AdListenerNotifier.describeLoadError(error, adapter.loadParams)
