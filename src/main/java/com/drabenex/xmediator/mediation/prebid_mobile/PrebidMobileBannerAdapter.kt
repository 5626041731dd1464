/*
 * Shows a Prebid Mobile banner in the host's banner slot. load asks PrebidMobileParams.createFrom
 * for parameters sized to bannerSize. On success it builds a DisplayView bound to the private
 * listener and exposes it as view; on error it reports a load failure. The listener then relays
 * the view's load, failure, display, click and close events to loadListener and showListener. Both
 * should be set before load, because an event that finds its listener null is dropped. destroy
 * releases the DisplayView.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileParams
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.DisplayView
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener

internal class PrebidMobileBannerAdapter(
    private val loadParams: PrebidMobileLoadParams,
    private val context: Context,
    private val bannerSize: BannerSize,
    internal val logTag: String,
) : BannerAdapter {

    override var view: View? = null
    private var bannerView: DisplayView? = null

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    /**
     * Paired with onAdDisplayed, which reports the impression itself through
     * showListener.onNetworkImpression.
     */
    override var networkImpressionAware = true

    override fun load() {
        // The parameters arrive through the callback as an Either, so success and failure are both
        // handled inside it.
        PrebidMobileParams.createFrom(loadParams, bannerSize.width, bannerSize.height, true) {
            when (it) {
                is Either.Success -> {
                    XMediatorLogger.info(Category.prebidMobile) { "$logTag onParamSuccess" }
                    it.value.let { params ->
                        bannerView = DisplayView(
                            context,
                            listener,
                            params.adUnitConfiguration,
                            params.bidResponse
                        )
                    }
                    // view is set only after the DisplayView exists. loadListener.onLoaded comes
                    // later, from the view's own onAdLoaded, not from here.
                    view = bannerView
                }

                is Either.Error -> {
                    XMediatorLogger.warning(Category.prebidMobile) { "$logTag onFailedToResolveAdm with error: ${it.error}" }
                    // The error is cast to AdapterLoadError before being passed on, so
                    // createFrom's error must be of that type or the cast throws.
                    loadListener?.onFailedToLoad(it.error as AdapterLoadError)
                }
            }
        }
    }

    override fun destroy() {
        XMediatorLogger.info(Category.prebidMobile) { "$logTag onDestroy" }
        // Before a successful load, bannerView is null, so only view is cleared.
        bannerView?.destroy()
        view = null
    }

    /**
     * Built once at construction, before load can run, so every DisplayView this adapter creates
     * reports to the same initialized listener.
     */
    private val listener = object : DisplayViewListener {
        override fun onAdLoaded() {
            XMediatorLogger.info(Category.prebidMobile) { "$logTag onLoad" }
            loadListener?.onLoaded()
        }

        override fun onAdDisplayed() {
            XMediatorLogger.info(Category.prebidMobile) { "$logTag onDisplayed" }
            showListener?.onNetworkImpression()
        }

        override fun onAdFailed(exception: AdException) {
            XMediatorLogger.warning(Category.prebidMobile) { "$logTag onAdFailed with error: ${exception.message}" }
            // A null exception message becomes a null reason.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = exception.message))
        }

        override fun onAdClicked() {
            XMediatorLogger.info(Category.prebidMobile) { "$logTag onClicked" }
            showListener?.onClicked()
        }

        override fun onAdClosed() {
            XMediatorLogger.info(Category.prebidMobile) { "$logTag onClosed" }
            showListener?.onDismissed()
        }
    }
}
