/*
 * Wraps an AppLovin MAX banner view. setupAndLoad builds a BannerAdView in the MAX format that
 * matches the requested size, attaches one BannerAdListener for ad and revenue events, applies the
 * placement, retry and refresh settings, exposes the view and starts loading. Load outcomes go to
 * the BannerLoadListener passed to setupAndLoad, while clicks, display failures and revenue go to
 * showListener. BannerAdView links back to the adapter and reports attach, detach and visibility
 * changes to updateAutoRefresh, which stops or restarts MAX auto refresh when pausing is enabled.
 * Until setupAndLoad runs, bannerView is null and the load, refresh and destroy calls do nothing.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

/**
 * In setupAndLoad, autoRefresh and pauseAutoRefresh together choose one of three refresh modes:
 * paused while hidden, always off, or left as MAX sets it.
 */
internal class BannerAdAdapter(
    private val adUnitId: String,
    private val placement: String?,
    private val bannerSize: BannerSize,
    private val category: Category,
    private val localExtraParams: Map<String, Any>,
    private val autoRefresh: Boolean,
    private val pauseAutoRefresh: Boolean,
    private val disableAutoRetry: Boolean,
) : Loadable, Embeddable {
    /**
     * Stays null until setupAndLoad runs, and it is the same object exposed through view.
     */
    private var bannerView: BannerAdView? = null
    /**
     * Receives load results together with the raw MaxAd. Nothing in this class calls loadListener.
     */
    private var bannerListener: BannerLoadListener? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    override var networkImpressionAware: Boolean = true

    /**
     * startAutoRefresh and stopAutoRefresh are public, so callers can switch refresh directly,
     * outside the pause rules in updateAutoRefresh.
     */
    fun stopAutoRefresh() {
        XMediatorLogger.debug(category) { describeStopAutoRefresh() }
        bannerView?.stopAutoRefresh()
    }

    fun startAutoRefresh() {
        XMediatorLogger.debug(category) { describeStartAutoRefresh() }
        bannerView?.startAutoRefresh()
    }

    // Only acts when refresh pausing is enabled: resumes when shown (if auto refresh is on), stops when hidden.
    fun updateAutoRefresh(visible: Boolean) {
        // Trace: with pauseAutoRefresh true and autoRefresh false, a visible call does nothing and
        // a hidden call stops refresh, so refresh never restarts. With pauseAutoRefresh false,
        // every call is ignored.
        if (pauseAutoRefresh) {
            if (autoRefresh && visible) {
                startAutoRefresh()
            } else if (!visible) {
                stopAutoRefresh()
            }
        }
    }

    /**
     * Gives the creator the MaxAd itself on success, or a RequestFailed built from the MAX error
     * on failure.
     */
    interface BannerLoadListener {
        fun onLoaded(ad: MaxAd)
        fun onFailedToLoad(error: AdapterLoadError.RequestFailed)
    }

    fun setupAndLoad(listener: BannerLoadListener) {
        this.bannerListener = listener

        bannerView = BannerAdView(
            adUnitId,
            when (bannerSize) {
                BannerSize.Phone -> MaxAdFormat.BANNER
                BannerSize.Tablet -> MaxAdFormat.LEADER
                BannerSize.Mrec -> MaxAdFormat.MREC
                else -> MaxAdFormat.BANNER
            }
        ).apply {
            val listener = BannerAdListener()
            setListener(listener)
            setRevenueListener(listener)
            // The placement is set only when one was given.
            this@BannerAdAdapter.placement?.also { setPlacement(it) }
        }

        if (disableAutoRetry) {
            XMediatorLogger.debug(category) { describeDisableAutoRetry() }
            bannerView?.setExtraParameter("disable_auto_retries", "true")
        }

        bannerView?.apply {
            // With pausing on, the banner starts with refresh stopped, because the new view is not
            // attached yet. The attach and visibility callbacks restart refresh later.
            if (pauseAutoRefresh) {
                setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                updateAutoRefresh(false)
            } else if (!autoRefresh) {
                setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                this@BannerAdAdapter.stopAutoRefresh()
            }
            // The back-link is set only after the refresh setup. Until it exists, the view's
            // window and visibility callbacks change nothing.
            adapter = this@BannerAdAdapter
        }

        // The embedding side displays this view, and it is the same BannerAdView that loads and
        // refreshes.
        view = bannerView

        load()
    }

    override fun load() {
        // Local extras are applied again before each loadAd.
        localExtraParams.forEach { (key, value) ->
            bannerView?.setLocalExtraParameter(key, value)
        }

        bannerView?.loadAd()
    }

    override fun destroy() {
        // The view is destroyed only when the network-wide banner flag is on. Otherwise the
        // MaxAdView is left as is.
        if (XMediatorMaxMediationNetwork.destroyBannerOnHide) {
            XMediatorLogger.debug(category) { describeDestroy() }
            bannerView?.destroy()
        }
    }

    private fun describeAd() = "bid id:  $adUnitId ad type: Banner"

    private fun describeLoadWaterfall(ad: MaxAd) = "Load: ${ad.waterfall}"

    private fun describeErrorWaterfall(e: MaxError) = "Failed: ${e.waterfall}"

    private fun BannerAdAdapter.describeClicked() =
        this.describeAd() + " onAdClicked"

    private fun BannerAdAdapter.describeLoaded(ad: MaxAd) =
        this.describeAd() + " - Loaded  with bidInfo: " + ad.describeAdInfo()

    private fun BannerAdAdapter.describeDisplayFailed(e: MaxError) =
        this.describeAd() + " onAdDisplayFailed with error: " + e.describeError()

    private fun BannerAdAdapter.describeRevenue(ad: MaxAd) =
        this.describeAd() + " - onAdRevenuePaid " + " with bidInfo: " + ad.describeAdInfo()

    private fun BannerAdAdapter.describeLoadFailed(e: MaxError) =
        this.describeAd() + " onAdLoadFailed with error: " + e.describeError()

    private fun BannerAdAdapter.describeDestroy() = this.describeAd() + " destroy"

    private fun BannerAdAdapter.describeCollapsed() =
        this.describeAd() + " onAdCollapsed"

    private fun BannerAdAdapter.describeExpanded() =
        this.describeAd() + " onAdExpanded"

    private fun BannerAdAdapter.describeStopAutoRefresh() =
        this.describeAd() + " - stop autorefresh"

    private fun BannerAdAdapter.describeStartAutoRefresh() =
        this.describeAd() + " - start autorefresh"

    private fun BannerAdAdapter.describeDisableAutoRetry() =
        this.describeAd() + " - disable auto retry"

    /**
     * As an inner class, it reads bannerListener and showListener when each callback fires.
     */
    inner class BannerAdListener : MaxAdViewAdListener, MaxAdRevenueListener {
        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { describeLoaded(ad) }
            XMediatorLogger.info(Category.maxWCategory) { describeLoadWaterfall(ad) }
            // Success passes the raw MaxAd on. Unlike the app open adapter, this class builds no
            // AdapterLoadInfo.
            bannerListener?.onLoaded(ad)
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
         * Display and hide events are ignored, so showListener hears only clicks, display failures
         * and revenue.
         */
        override fun onAdDisplayed(ad: MaxAd) {
        }

        override fun onAdHidden(ad: MaxAd) {
        }

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { describeClicked() }
            showListener?.onClicked()
        }

        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { describeLoadFailed(error) }
            XMediatorLogger.info(Category.maxWCategory) { describeErrorWaterfall(error) }
            bannerListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    error.code.toInt(),
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        /**
         * Collapse and expand events are only logged.
         */
        override fun onAdCollapsed(ad: MaxAd) {
            XMediatorLogger.debug(category) { describeCollapsed() }
        }

        override fun onAdExpanded(ad: MaxAd) {
            XMediatorLogger.debug(category) { describeExpanded() }
        }

        /**
         * Each paid-revenue callback is reported as a network impression with ecpm(ad) and the
         * sub-network name.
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

    // Forwards attach, detach and visibility changes so the adapter can pause or resume auto refresh.
    class BannerAdView(adUnit: String, maxAdFormat: MaxAdFormat) :
        MaxAdView(adUnit, maxAdFormat) {
        /**
         * Stays null until setupAndLoad sets it, so callbacks from a view that is not yet linked
         * are dropped.
         */
        var adapter: BannerAdAdapter? = null

        override fun onAttachedToWindow() {
            // super runs first, so MaxAdView handles the attachment before refresh is resumed.
            super.onAttachedToWindow()
            adapter?.updateAutoRefresh(true)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            adapter?.updateAutoRefresh(false)
        }

        override fun onVisibilityChanged(changedView: View, visibility: Int) {
            super.onVisibilityChanged(changedView, visibility)
            // Only VISIBLE counts as shown, so INVISIBLE and GONE both stop refresh when pausing
            // is on. Android also calls this method when an ancestor's visibility changes, passing
            // that ancestor as changedView.
            adapter?.updateAutoRefresh(visibility == View.VISIBLE)
        }
    }
}
