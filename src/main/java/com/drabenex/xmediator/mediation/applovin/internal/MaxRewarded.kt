/*
 * Wraps a MaxRewardedAd for one ad unit. loadWithListener must run first: it obtains the SDK
 * instance, attaches the inner AdListener, optionally disables auto retries and then loads. Until
 * then rewardedAd is null, so load and show do nothing and isReady reports false. Load outcomes go
 * to the RewardedLoadCallback, while display, click, dismissal, reward and revenue events go to
 * the show and reward listeners that an adapter sets afterwards.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

/** A MAX rewarded ad, the rewarded counterpart of [AppLovinInterstitialAdapter]. */
internal class MaxRewarded(
    private val adUnitId: String,
    private val category: Category,
    private val localExtraParams: Map<String, Any?>,
    private val disableAutoRetries: Boolean
) : Showable, Loadable, ShowableFromAdSpace, Rewardable {
    /**
     * Stays null until loadWithListener; every use is null-checked, so calls made before that are
     * skipped.
     */
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * Receives only load outcomes; show-time events go to showListener and rewardListener.
     */
    private var listener: RewardedLoadCallback? = null
    override var showListener: AdapterShowListener? = null
    override var loadListener: LoadableListener? = null
    override var rewardListener: RewardListener? = null

    fun loadWithListener(listener: RewardedLoadCallback) {
        this.listener = listener
        this.rewardedAd =
            MaxRewardedAd.getInstance(this.adUnitId).apply {
                // One AdListener object serves as both the ad listener and the revenue listener.
                val adListener = AdListener()
                setListener(adListener)
                setRevenueListener(adListener)
            }

        // The extra parameter is set before load runs, so it applies to this request.
        if (disableAutoRetries) {
            XMediatorLogger.debug(category) { "${describe()} - Disabling auto retry" }
            rewardedAd?.setExtraParameter("disable_auto_retries", "true")
        }
        load()
    }

    override fun isReady(): Boolean {
        return rewardedAd?.isReady ?: false
    }

    override fun load() {
        // Local extra parameters are applied again on every load, before loadAd, and null values
        // are passed as they are.
        localExtraParams.entries.forEach { entry ->
            rewardedAd?.setLocalExtraParameter(entry.key, entry.value)
        }
        rewardedAd?.loadAd()
    }

    override fun onShowed(activity: Activity, adSpace: String) {
        // adSpace is passed as the placement argument of showAd.
        rewardedAd?.showAd(adSpace, activity)
    }

    override fun show(activity: Activity) {
        rewardedAd?.showAd(activity)
    }

    override fun destroy() {
        // Without this flag, destroy leaves the SDK ad untouched.
        if (XMediatorMaxMediationNetwork.destroyFullscreenOnHide) {
            XMediatorLogger.debug(category) { "${describe()} destroy" }
            rewardedAd?.destroy()
        }
    }

    /**
     * Implemented by the caller of loadWithListener to learn whether the load succeeded.
     */
    interface RewardedLoadCallback {
        fun onAdLoaded(ad: MaxAd)
        fun onAdLoadFailed(error: AdapterLoadError.RequestFailed)
    }

    fun describe(): String =
        "bid id:  $adUnitId ad type: Rewarded"

    private inner class AdListener : MaxRewardedAdListener, MaxAdRevenueListener {
        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdClicked" }
            showListener?.onClicked()
        }

        /**
         * Display failures are logged at error level and forwarded with MAX's code and message.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { "${describe()} onAdDisplayFailed with error: ${error.describeError()}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message))
        }

        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdDisplayed" }
            showListener?.onShowed()
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { "${describe()} onAdHidden" }
            showListener?.onDismissed()
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            XMediatorLogger.debug(category) { "${describe()} onUserRewarded" }
            rewardListener?.onEarnReward()
        }

        /**
         * Here ad is the ad unit id string. The MAX error becomes RequestFailed with its code,
         * message and the mediated network's message, and the waterfall is logged under
         * Category.maxWCategory.
         */
        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { "${describe()} onAdLoadFailed with error: ${error.describeError()}" }
            XMediatorLogger.info(Category.maxWCategory) { "Failed: ${error.waterfall}" }
            listener?.onAdLoadFailed(
                AdapterLoadError.RequestFailed(error.code, error.message, error.mediatedNetworkErrorMessage)
            )
        }

        /**
         * The raw MaxAd is handed to the callback, which can read its revenue and network.
         */
        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { "${describe()} - Loaded  with bidInfo: ${ad.describeAdInfo()}" }
            XMediatorLogger.info(Category.maxWCategory) { "Load: ${ad.waterfall}" }
            listener?.onAdLoaded(ad)
        }

        /**
         * The network impression is reported when revenue is paid, not on display. ecpm is revenue
         * × 1000, so a revenue of 0.002 gives 2.0, and the ad's networkName is passed as
         * reported_sub_network.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { "${describe()} - onAdRevenuePaid  with bidInfo: ${ad.describeAdInfo()}" }
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(ecpm(ad), mapOf("reported_sub_network" to ad.networkName))
            )
        }
    }
}
