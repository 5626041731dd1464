/*
 * Passes a banner network adapter's show events on to the banner's listener and logs each one.
 * Clicks are also reported through bannerAd's adNotifier. Both onNetworkImpression overloads go
 * through handleNetworkImpression, which takes one of two paths set by a toggle: it either passes
 * the adapter info to bannerAd's impressionNotifier, or reports the network impression to the
 * listener and, when the load result says so, tracks the impression and sends ImpressionData. Each
 * listener call is skipped when banner.listener is null.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.useNetworkCallback
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import com.weldedor.android.xmediator.core.banner.BannerAd

/**
 * The suppression covers overriding deprecated AdapterShowListener members, such as the
 * onNetworkImpression overload that takes no info.
 */
@Suppress("OVERRIDE_DEPRECATION")
internal class BannerShowAdapterListener(
    val banner: Banner,
    val bannerAd: BannerAd,
    val loadResult: InternalLoadResult,
    val adTypeLogger: AdTypeLogger,
) : AdapterShowListener {

    override fun onShowed() {
        adTypeLogger.log(Level.DEBUG) { showedMessage() }
        banner.listener?.onShowed()
    }

    override fun onClicked() {
        adTypeLogger.log(Level.INFO) { clickedMessage() }
        bannerAd.adNotifier.trackClick()
        banner.listener?.onClicked()
    }

    override fun onNetworkImpression(info: AdapterImpressionInfo) {
        handleNetworkImpression(info)
    }

    private fun handleNetworkImpression(info: AdapterImpressionInfo?) {
        // When the bannerNetworkMissingImpression toggle is on, none of the logging, listener or
        // tracking calls below run; impression handling is left to impressionNotifier, which is
        // skipped if it is null.
        if (XMediatorToggles.bannerNetworkMissingImpression) {
            bannerAd.impressionNotifier?.onAdapterImpression(info)
        } else {
            adTypeLogger.log(Level.INFO) { networkImpressionMessage() }
            // The adapter's impression info, which may be null, is merged into the load result
            // before it is converted to the public result type.
            banner.listener?.onNetworkImpression(loadResult.withImpressionInfo(info).toLoadResult())
            // Tracking and onImpression happen only when useNetworkCallback holds for this load
            // result; otherwise the listener gets just the network impression.
            if (loadResult.useNetworkCallback()) {
                trackImpression(loadResult, info)
            }
        }
    }

    private fun trackImpression(
        loadResult: InternalLoadResult,
        info: AdapterImpressionInfo?
    ) {
        adTypeLogger.log(Level.INFO) { impressionMessage(loadResult) }
        // Sets the banner's ad space as the request id on the notifier before trackImpression is
        // called.
        bannerAd.adNotifier.setRequestId(banner.adSpace)

        // The value returned by trackImpression becomes the id of the ImpressionData built below.
        val description = bannerAd.adNotifier.trackImpression(info)
        val impressionData = ImpressionData.from(
            id = description,
            loadResult = loadResult.withImpressionInfo(info).toLoadResult(),
            placementId = loadResult.placementId,
            adSpace = banner.adSpace
        )

        // If ImpressionData.from returns null, onImpression is not called.
        impressionData?.run { banner.listener?.onImpression(this) }
    }

    /**
     * The overload without info takes the same path with null info.
     */
    override fun onNetworkImpression() {
        handleNetworkImpression(null)
    }

    override fun onDismissed() {
        adTypeLogger.log(Level.DEBUG) { dismissedMessage() }
        banner.listener?.onDismissed()
    }

    override fun onFailedToShow(adapterShowError: AdapterShowError) {
    }

    /**
     * The message builders are lambdas passed to adTypeLogger.log. The extension forms read this
     * listener's loadResult and banner, so every message carries the lifecycle id.
     */
    companion object {
        private fun dismissedMessage() = "Received showListener#onDismissed"
        private fun showedMessage() = "Received showListener#onShowed"
        private fun BannerShowAdapterListener.clickedMessage() =
            "(lid:${loadResult.adLifecycle.lifecycleId}) Received showListener#onClicked"

        private fun BannerShowAdapterListener.networkImpressionMessage() =
            "(lid:${loadResult.adLifecycle.lifecycleId}) Received showListener#onNetworkImpression -${loadResult.describeNetwork()}"

        private fun BannerShowAdapterListener.impressionMessage(loadResult: InternalLoadResult) =
            "(lid:${loadResult.adLifecycle.lifecycleId}) Banner Impression - ${loadResult.describeNetwork()} - AdSpace: ${banner.adSpace}"
    }
}
