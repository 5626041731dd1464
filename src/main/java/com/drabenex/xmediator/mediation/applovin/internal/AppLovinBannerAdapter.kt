/*
 * Loads an AppLovin banner for one zone and relays its events to the mediation listeners. load
 * builds an AppLovinAdView sized from the BannerSize, registers one BannerListener for load,
 * display and click, and starts the load. The view is exposed only once adReceived fires. A
 * display is reported as the network impression, a click goes to the show listener, and destroy
 * releases the view and clears both references.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AppLovinBannerAdapter(
    private val context: Context,
    private val loadParams: AppLovinLoadParams,
    private val size: BannerSize,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * Paired with adDisplayed, which reports the network impression to the show listener.
     */
    override var networkImpressionAware: Boolean = true

    /**
     * Kept so that adReceived can publish it as view and destroy can release it.
     */
    private var adView: AppLovinAdView? = null

    override fun load() {
        XMediatorLogger.debug(Category.applovinCategory) { "Banner load zoneId: ${loadParams.zoneId}" }
        val listener = BannerListener()
        adView = AppLovinAdView(
            when (size) {
                BannerSize.Phone -> AppLovinAdSize.BANNER
                BannerSize.Tablet -> AppLovinAdSize.LEADER
                BannerSize.Mrec -> AppLovinAdSize.MREC
            },
            loadParams.zoneId,
            context
        ).apply {
            // The same listener object takes load, display and click callbacks, and all three are
            // set before loadNextAd starts the request.
            setAdLoadListener(listener)
            setAdDisplayListener(listener)
            setAdClickListener(listener)
            loadNextAd()
        }
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.applovinCategory) { "Banner destroy zoneId: ${loadParams.zoneId}" }
        adView?.destroy()
        // With adView cleared, a late adReceived would set view to null rather than to the
        // destroyed view.
        adView = null
        view = null
    }

    private inner class BannerListener : AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

        override fun adReceived(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { "Banner adReceived zoneId: ${ad.zoneId}" }
            // view is assigned only here, so it stays null while the load is pending or after a
            // failure.
            view = adView
            loadListener?.onLoaded()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.applovinCategory) { "Banner failedToReceiveAd errorCode: $errorCode" }
            // The AppLovin error code is passed through unchanged as the adapter code.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adapterCode = errorCode))
        }

        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { "Banner adDisplayed zoneId: ${ad.zoneId}" }
            showListener?.onNetworkImpression()
        }

        /**
         * Hiding is only logged; no listener is told.
         */
        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { "Banner adHidden zoneId: ${ad.zoneId}" }
        }

        override fun adClicked(ad: AppLovinAd?) {
            // ad is nullable in this callback, so its zone id may log as null.
            XMediatorLogger.debug(Category.applovinCategory) { "Banner adClicked zoneId: ${ad?.zoneId}" }
            showListener?.onClicked()
        }
    }
}
