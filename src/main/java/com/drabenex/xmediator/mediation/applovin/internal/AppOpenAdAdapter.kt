/*
 * Wraps a single AppLovin MAX app open ad. setupAndLoad builds the MaxAppOpenAd, attaches one
 * AppOpenAdListener as both its ad listener and its revenue listener, applies the optional retry
 * switch and starts the first load. The listener turns MAX callbacks into mediation events: load
 * results go to the loadListener of the owner held in loadCallback, and display, click, dismiss,
 * failure and revenue events go to this adapter's showListener. setupAndLoad has to run first,
 * because until then appOpenAd is null, so load, show and destroy do nothing and isReady returns
 * false.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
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

/**
 * localExtraParams are applied again on every load, while disableAutoRetry is read only once, in
 * setupAndLoad.
 */
internal class AppOpenAdAdapter(
    private val adUnitId: String,
    private val category: Category,
    private val localExtraParams: Map<String, Any>,
    private val disableAutoRetry: Boolean,
) : Showable, Loadable, ShowableFromAdSpace {

    /**
     * Stays null until setupAndLoad creates it, and every other method reaches it through a
     * null-checked call.
     */
    private var appOpenAd: MaxAppOpenAd? = null
    /**
     * Holds the owner whose loadListener receives load results. It is set before the ad and its
     * listener are built, so it is already in place when any callback arrives.
     */
    private var loadCallback: LoadCallback? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null

    fun setupAndLoad(listener: LoadCallback) {
        this.loadCallback = listener
        appOpenAd = MaxAppOpenAd(adUnitId).apply {
            val listener = AppOpenAdListener()
            setListener(listener)
            setRevenueListener(listener)
        }

        if (disableAutoRetry) {
            XMediatorLogger.debug(category) { describeDisableAutoRetry() }
            // The flag is sent as the string "true" through the MAX extra parameters, before load
            // makes the first loadAd call.
            appOpenAd?.setExtraParameter("disable_auto_retries", "true")
        }

        load()
    }

    override fun isReady(): Boolean = appOpenAd?.isReady ?: false

    override fun load() {
        // Local extras are set again before each loadAd, so a reload made through load alone still
        // carries them.
        localExtraParams.forEach { (key, value) ->
            appOpenAd?.setLocalExtraParameter(key, value)
        }
        appOpenAd?.loadAd()
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        // adSpace goes to MAX as the showAd argument, and the activity is not passed on.
        appOpenAd?.showAd(adSpace)
    }

    override fun show(activity: Activity) {
        appOpenAd?.showAd()
    }

    override fun destroy() {
        // The ad is destroyed only when the network-wide flag is on. Otherwise the MAX ad is left
        // as is and appOpenAd keeps pointing to it.
        if (XMediatorMaxMediationNetwork.destroyFullscreenOnHide) {
            XMediatorLogger.debug(category) { describeDestroy() }
            appOpenAd?.destroy()
        }
    }

    /** Reports the load to the [owner] adapter's listener. */
    class LoadCallback(val owner: Loadable)

    private fun describeAd() = "bid id:  $adUnitId ad type: App Open"

    private fun describeLoadWaterfall(ad: MaxAd) = "Load: ${ad.waterfall}"

    private fun describeErrorWaterfall(e: MaxError) = "Failed: ${e.waterfall}"

    /**
     * Each message builder starts from describeAd, so every log line names the ad unit id and the
     * format.
     */
    private fun AppOpenAdAdapter.describeClicked() = this.describeAd() + " onAdClicked"

    private fun AppOpenAdAdapter.describeLoaded(ad: MaxAd) =
        this.describeAd() + " - Loaded  with bidInfo: " + ad.describeAdInfo()

    private fun AppOpenAdAdapter.describeDisplayFailed(e: MaxError) =
        this.describeAd() + " onAdDisplayFailed with error: " + e.describeError()

    private fun AppOpenAdAdapter.describeDisplayed() = this.describeAd() + " onAdDisplayed"

    private fun AppOpenAdAdapter.describeHidden() = this.describeAd() + " onAdHidden"

    private fun AppOpenAdAdapter.describeRevenue(ad: MaxAd) =
        this.describeAd() + " - onAdRevenuePaid " + " with bidInfo: " + ad.describeAdInfo()

    private fun AppOpenAdAdapter.describeLoadFailed(e: MaxError) =
        this.describeAd() + " onAdLoadFailed with error: " + e.describeError()

    private fun AppOpenAdAdapter.describeDestroy() = this.describeAd() + " destroy"

    private fun AppOpenAdAdapter.describeDisableAutoRetry() =
        this.describeAd() + " - disable auto retry"

    /**
     * One instance serves as both the MAX ad listener and the revenue listener. As an inner class,
     * it reads the adapter's loadCallback and showListener when each callback fires, so listeners
     * assigned after loading still get events.
     */
    inner class AppOpenAdListener : MaxAdListener, MaxAdRevenueListener {
        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { describeLoaded(ad) }
            XMediatorLogger.info(Category.maxWCategory) { describeLoadWaterfall(ad) }

            // Results go to loadCallback.owner.loadListener, not to this adapter's own
            // loadListener. When the owner has no listener, the result is dropped after logging.
            loadCallback?.also { loadCallbackWrapper ->
                val loadInfo = AdapterLoadInfo(
                    ad.creativeId,
                    ad.networkName,
                    mapOf("reported_ecpm" to ecpm(ad))
                )
                loadCallbackWrapper.owner.loadListener?.onLoaded(loadInfo)
            }
        }

        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { describeLoadFailed(error) }
            XMediatorLogger.info(Category.maxWCategory) { describeErrorWaterfall(error) }

            loadCallback?.also { loadCallbackWrapper ->
                val e = AdapterLoadError.RequestFailed(error.code, error.message, error.mediatedNetworkErrorMessage)
                loadCallbackWrapper.owner.loadListener?.onFailedToLoad(e)
            }
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { describeDisplayed() }
            showListener?.onShowed()
        }

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { describeClicked() }
            showListener?.onClicked()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { describeHidden() }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { describeDisplayFailed(error) }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    error.code,
                    error.message
                )
            )
        }

        /**
         * Each paid-revenue callback becomes a network impression carrying ecpm(ad) and the name
         * of the serving network.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { describeRevenue(ad) }
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(
                    ecpm(ad),
                    mapOf("reported_sub_network" to ad.networkName)
                )
            )
        }
    }
}
