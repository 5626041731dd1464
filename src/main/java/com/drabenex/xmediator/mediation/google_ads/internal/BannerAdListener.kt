/*
 * Translates banner AdListener callbacks into adapter notifications. Load results go through the
 * adapter's notify methods, and when eCPM estimation is enabled, BannerEcpmCoroutine runs on a
 * main-thread scope. Show-time events go straight to adapter.showListener, and when that listener
 * is null, the name of the missed event is reported through logger.notifyFailure instead.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BannerAdListener(private val adapter: BannerAdapter) : AdListener() {

    companion object {
        internal fun failedLogMessage(adError: LoadAdError, adapter: BannerAdapter): String =
            describeLoadError(adError, adapter.loadParams)

        internal fun loadedLogMessage(adapter: BannerAdapter): String =
            describeLoadedResponse(adapter.bannerView?.responseInfo)

        internal fun impressionLogMessage(): String =
            "onAdImpression"

        internal fun openedLogMessage(): String =
            "onAdOpened"

        internal fun closedLogMessage(): String =
            "onAdClosed"
    }

    override fun onAdClosed() {
        adapter.logger.log { closedLogMessage() }
        if (adapter.showListener != null) {
            adapter.showListener?.onDismissed()
        } else {
            adapter.logger.notifyFailure("onDismissed")
        }
    }

    /**
     * Load errors keep the SDK's code and message inside RequestFailed.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adapter.logger.logError { failedLogMessage(adError, adapter) }
        adapter.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(adapterCode = adError.code, reason = adError.message),
            adapter.logger
        )
    }

    override fun onAdImpression() {
        adapter.logger.log { impressionLogMessage() }
        // With skipImpression set, the impression is neither forwarded nor reported as missed.
        if (adapter.loadParams.skipImpression) return
        if (adapter.showListener != null) {
            adapter.showListener?.onNetworkImpression()
        } else {
            adapter.logger.notifyFailure("onNetworkImpression")
        }
    }

    override fun onAdLoaded() {
        adapter.logger.logError { loadedLogMessage(adapter) }
        if (!adapter.loadParams.ecpmEnabled) {
            adapter.notifyLoaded(adapter.bannerView?.responseInfo, adapter.logger)
            return
        }
        // A fresh scope is assigned on every eCPM-enabled load, overwriting any scope the adapter
        // held before.
        adapter.scope = CoroutineScope(Dispatchers.Main)
        adapter.scope?.launch {
            adapter.BannerEcpmCoroutine()
        }
    }

    /**
     * An opened banner counts as both a click and a show: onClicked is sent first, then onShowed,
     * each checking separately for a missing listener.
     */
    override fun onAdOpened() {
        adapter.logger.log { openedLogMessage() }
        if (adapter.showListener != null) {
            adapter.showListener?.onClicked()
        } else {
            adapter.logger.notifyFailure("onClicked")
        }

        if (adapter.showListener != null) {
            adapter.showListener?.onShowed()
        } else {
            adapter.logger.notifyFailure("onShowed")
        }
    }
}
