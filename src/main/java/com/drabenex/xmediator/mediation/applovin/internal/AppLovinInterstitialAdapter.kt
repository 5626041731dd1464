/*
 * Wraps one AppLovin MAX interstitial for an ad unit behind the mediator's Loadable and Showable
 * interfaces. loadWithListener must come first: it builds the MaxInterstitialAd, attaches a single
 * AdListener for ad and revenue events, and starts the load. Before that call, load and show do
 * nothing and isReady reports false. Load outcomes go to the InterstitialLoadCallback passed in,
 * while display, click, dismiss and revenue events go to showListener.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal class AppLovinInterstitialAdapter(
    private val adUnitId: String,
    private val category: Category,
    private val localExtraParams: Map<String, Any?>,
    private val disableAutoRetries: Boolean
) : Showable, Loadable, ShowableFromAdSpace {
    /**
     * Null until loadWithListener runs. Every other method reaches it through ?. and does nothing
     * while it is null.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    private var listener: InterstitialLoadCallback? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null

    /**
     * Each call builds a fresh MaxInterstitialAd and replaces the previous one without destroying
     * it. It also replaces the callback that receives load results.
     */
    fun loadWithListener(listener: InterstitialLoadCallback) {
        this.listener = listener
        this.interstitialAd =
            MaxInterstitialAd(this.adUnitId).apply {
                val adListener = AdListener()
                setListener(adListener)
                setRevenueListener(adListener)
            }

        // The extra parameter is set before load() so that it applies to this first request.
        if (disableAutoRetries) {
            XMediatorLogger.debug(category) { disableAutoRetryMessage() }
            interstitialAd?.setExtraParameter("disable_auto_retries", "true")
        }
        load()
    }

    override fun isReady(): Boolean {
        return interstitialAd?.isReady ?: false
    }

    /**
     * Local extra parameters are reapplied on every call, so a repeated load sends the same values
     * again.
     */
    override fun load() {
        localExtraParams.entries.forEach { entry ->
            interstitialAd?.setLocalExtraParameter(entry.key, entry.value)
        }
        interstitialAd?.loadAd()
    }

    /**
     * adSpace is passed as the first argument of showAd together with the activity; show below
     * leaves it out.
     */
    override fun onShowed(activity: Activity, adSpace: String) {
        interstitialAd?.showAd(adSpace, activity)
    }

    override fun show(activity: Activity) {
        interstitialAd?.showAd(activity)
    }

    /**
     * Does nothing unless XMediatorMaxMediationNetwork.destroyFullscreenOnHide is true. The
     * reference is kept after destroy, so later calls still reach the same instance.
     */
    override fun destroy() {
        if (XMediatorMaxMediationNetwork.destroyFullscreenOnHide) {
            XMediatorLogger.debug(category) { destroyMessage() }
            interstitialAd?.destroy()
        }
    }

    /**
     * Receives the outcome of the load started by loadWithListener: the MaxAd on success, or a
     * RequestFailed error on failure.
     */
    interface InterstitialLoadCallback {
        fun onLoaded(ad: MaxAd)
        fun onLoadFailed(error: AdapterLoadError.RequestFailed)
    }

    private fun disableAutoRetryMessage() = "${describe()} - Disabling auto retry"
    private fun destroyMessage() = "${describe()} destroy"

    /**
     * Prefix for every log line, for example "bid id:  unit1 ad type: Interstitial" for adUnitId
     * unit1.
     */
    fun describe(): String =
        "bid id:  $adUnitId ad type: Interstitial"

    /**
     * One instance serves as both the MAX ad listener and the revenue listener. Every callback
     * forwards through ?., so an event that arrives with no listener set is only logged.
     */
    private inner class AdListener : MaxAdListener, MaxAdRevenueListener {
        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { clickedMessage() }
            showListener?.onClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { displayFailedMessage(error) }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    error.code,
                    error.message
                )
            )
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { displayedMessage() }
            showListener?.onShowed()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { hiddenMessage() }
            showListener?.onDismissed()
        }

        /**
         * The MAX error code, message and mediated network message are copied into RequestFailed.
         * The waterfall is logged separately under Category.maxWCategory.
         */
        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { loadFailedMessage(error) }
            XMediatorLogger.info(Category.maxWCategory) { failedMessage(error) }
            listener?.onLoadFailed(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { loadedMessage(ad) }
            XMediatorLogger.info(Category.maxWCategory) { loadMessage(ad) }
            listener?.onLoaded(ad)
        }

        /**
         * Reports the value from ecpm(ad) together with the MAX network name under
         * reported_sub_network.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { revenueMessage(ad) }

            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    ecpm(ad),
                    mapOf("reported_sub_network" to ad.networkName)
                )
            )
        }

        private fun clickedMessage() = "${describe()} onAdClicked"
        private fun displayFailedMessage(error: MaxError) =
            "${describe()} onAdDisplayFailed with error: ${error.describeError()}"

        private fun displayedMessage() = "${describe()} onAdDisplayed"
        private fun hiddenMessage() = "${describe()} onAdHidden"
        private fun loadFailedMessage(error: MaxError) =
            "${describe()} onAdLoadFailed with error: ${error.describeError()}"

        private fun loadedMessage(ad: MaxAd) =
            "${describe()} - Loaded  with bidInfo: ${ad.describeAdInfo()}"

        private fun revenueMessage(ad: MaxAd) =
            "${describe()} - onAdRevenuePaid  with bidInfo: ${ad.describeAdInfo()}"

        private fun failedMessage(error: MaxError) =
            "Failed: ${error.waterfall}"

        private fun loadMessage(ad: MaxAd) =
            "Load: ${ad.waterfall}"
    }
}
