/*
 * Loads a Google Ad Manager banner for one ad unit and exposes it as the mediation view. load
 * builds an AdManagerAdRequest from the AdParams, attaches consent extras for the AdMob adapter,
 * creates an AdView sized from the BannerSize, wires the ad and paid-event listeners, and then
 * starts the load. Paid events report the network impression only when skipImpression is set.
 * destroy cancels scope, destroys the view and clears both references.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.mediation.google_ads.internal.ContextResolver.resolveContext
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference

/** Google Ad Manager banner: loads an AdView for the instance's ad unit. */
internal class BannerAdapter(
    private val size: BannerSize,
    val loadParams: AdParams,
    private val applicationContext: Application,
    val logger: EcpmLogger,
    private val activityWeakReference: WeakReference<Activity>,
) : com.drabenex.xmediator.core.domain.banner.BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    override var networkImpressionAware: Boolean = true

    var bannerView: AdView? = null
    /**
     * Cancelled in destroy, so any work launched in it stops with the adapter.
     */
    var scope: CoroutineScope? = null

    // Ad Manager reports no ecpm: when asked for one, it is searched for in the response.
    val ecpmCalculator = EcpmEstimator2(logger, loadParams.testMode, false, true, true)

    override fun load() {
        logger.log { "Adapter load() called" }

        val adRequestBuilder = AdManagerAdRequest.Builder()
            .applyRequestOptions(loadParams)
            .setRequestAgent(loadParams.requestAgent)

        val extras = Bundle()
        fillBundle(extras, loadParams.consent, activityWeakReference)
        // The extras bundle is attached only if fillBundle put at least one entry in it.
        if (!extras.isEmpty) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        // resolveContext picks the context from the params and the activity reference.
        bannerView = AdView(resolveContext(loadParams, activityWeakReference, applicationContext)).apply {
            adSize = when (size) {
                BannerSize.Phone -> AdSize.BANNER
                BannerSize.Tablet -> AdSize.LEADERBOARD
                BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
            }
            adUnitId = loadParams.adUnitId
            adListener = BannerAdListener(this@BannerAdapter)
            onPaidEventListener = com.google.android.gms.ads.OnPaidEventListener { adValue ->
                logger.log { "onPaidEvent: currencyCode=${adValue.currencyCode}, valueMicros=${adValue.valueMicros}" }
                if (loadParams.skipImpression) {
                    // valueMicros is divided by 1000, turning micros per impression into a value
                    // per thousand impressions; 2500 micros gives 2.5.
                    showListener?.onNetworkImpression(AdapterImpressionInfo(adValue.valueMicros.toFloat() / 1000, emptyMap()))
                }
            }
        }
        // view is published before loadAd, so it is already non-null while the load is in
        // progress.
        view = bannerView
        bannerView?.loadAd(adRequestBuilder.build())
    }

    override fun destroy() {
        logger.log { "Adapter destroy() called" }
        scope?.cancel()
        bannerView?.destroy()
        bannerView = null
        view = null
    }
}
