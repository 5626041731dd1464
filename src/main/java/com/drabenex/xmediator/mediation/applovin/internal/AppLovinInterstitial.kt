/*
 * Adapts AppLovin interstitials to the mediation InterstitialAdapter contract, sharing loaded ads
 * per zone through one process-wide ZoneCache. onLoad claims the zone with tryAdd, then either
 * reuses an ad already queued for it or requests one, which AdLoadListener queues. onShowed takes
 * a queued ad and showAd renders it, then releases the claim. Every cache access except tryAdd
 * locks on the cache object, and DisplayListener passes display and click events to the show
 * listener.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.app.Application
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

internal class AppLovinInterstitial(
    private val applicationContext: Application,
    private val loadParams: AppLovinLoadParams
) : InterstitialAdapter() {

    // True while this adapter holds its zone in the shared cache.
    private var wasAdded = false

    /**
     * Reports loaded at once if the zone's queue already holds an ad, such as one queued for the
     * same zoneId by an earlier instance and never shown. Otherwise it asks the AppLovin ad
     * service for the next ad. The zone must already have an entry in cache.zones, because the !!
     * throws otherwise.
     */
    fun loadAd() {
        val hasAd = synchronized(cache) { cache.zones[loadParams.zoneId]!!.ads.isNotEmpty() }
        if (hasAd) {
            loadListener?.onLoaded()
            XMediatorLogger.debug(Category.applovinCategory) { describePreloadedHasAd() }
        } else {
            val adService = AppLovinSdk.getInstance(applicationContext).adService
            // The result arrives asynchronously in AdLoadListener, which queues the ad and only
            // then reports onLoaded.
            adService.loadNextAdForZoneId(loadParams.zoneId, AdLoadListener())
            XMediatorLogger.debug(Category.applovinCategory) { describeLoadNext() }
        }
    }

    /**
     * Ready means any ad is queued for this zone, including one queued by another instance with
     * the same zoneId.
     */
    override fun isReady(): Boolean {
        return synchronized(cache) { cache.zones[loadParams.zoneId]!!.ads.isNotEmpty() }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.applovinCategory) { describeOnDestroy() }
        // Releases the claim only if this instance made it and showAd has not already released it.
        if (wasAdded) {
            synchronized(cache) { cache.zones[loadParams.zoneId]!!.inUse = false }
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.applovinCategory) { describeOnLoaded() }
        // When tryAdd returns false, the load fails with ALREADY_LOADED and nothing is requested.
        // When it returns true, this instance owns the claim, which showAd or onDestroy later
        // releases.
        wasAdded = cache.tryAdd(loadParams.zoneId)
        if (wasAdded) {
            XMediatorLogger.debug(Category.applovinCategory) { describeAlreadyAdded() }

            loadAd()
        } else {
            XMediatorLogger.debug(Category.applovinCategory) { describeAlreadyLoaded() }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED")
            )
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.applovinCategory) { describeOnShowed() }
        // The ad is taken from the zone's queue while the cache lock is held. A null result fails
        // the show with NO_LONGER_AVAILABLE.
        val ad = synchronized(cache) { cache.zones[loadParams.zoneId]!!.ads.poll() }
        if (ad != null) {
            showAd(ad)
        } else {
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "NO_LONGER_AVAILABLE"))
            XMediatorLogger.debug(Category.applovinCategory) { describeShowFailed() }
        }
    }

    /**
     * Renders the ad in a fresh AppLovinInterstitialAd and releases the zone claim as soon as
     * showAndRender returns, without waiting for adHidden, so the claim is not held while the ad
     * is on screen.
     */
    fun showAd(ad: AppLovinAd) {
        XMediatorLogger.debug(Category.applovinCategory) { describeShowAndRender(ad) }
        val displayListener = DisplayListener(this)
        AppLovinInterstitialAd.create().apply {
            setAdDisplayListener(displayListener)
            setAdClickListener(displayListener)
        }.showAndRender(ad)
        XMediatorLogger.debug(Category.applovinCategory) { describeEarlyRelease() }
        if (wasAdded) {
            synchronized(cache) { cache.zones[loadParams.zoneId]!!.inUse = false }
        }
        // Cleared so that a later onDestroy does not release the zone a second time.
        wasAdded = false
    }

    /**
     * Passes AppLovin display and click callbacks to the adapter's showListener. The adapter is
     * held weakly, so these listeners do not keep it alive, and events that arrive after it is
     * collected are dropped.
     */
    internal class DisplayListener(adapter: AppLovinInterstitial) :
        AppLovinAdDisplayListener, AppLovinAdClickListener {

        private val adapterRef = WeakReference(adapter)

        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { describeAdDisplayed(ad) }
            adapterRef.get()?.showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { describeAdHidden(ad) }
            adapterRef.get()?.showListener?.onDismissed()
        }

        override fun adClicked(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.applovinCategory) { describeAdClicked(ad) }
            adapterRef.get()?.showListener?.onClicked()
        }

        private fun describeAdClicked(ad: AppLovinAd?): String {
            return "adClicked zoneId: ${ad?.zoneId}"
        }

        private fun describeAdDisplayed(ad: AppLovinAd): String {
            return "adDisplayed zoneId: ${ad.zoneId}"
        }

        private fun describeAdHidden(ad: AppLovinAd): String {
            return "adHidden zoneId: ${ad.zoneId}"
        }
    }

    /**
     * Inner class, so it reads loadParams and loadListener from the adapter that issued the
     * request.
     */
    inner class AdLoadListener : AppLovinAdLoadListener {

        override fun adReceived(appLovinAd: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { describeAdReceived(appLovinAd) }
            // The ad is queued under the cache lock, and onLoaded is called only after the lock is
            // released.
            synchronized(cache) {
                val zone = cache.zones[loadParams.zoneId]!!
                zone.ads.offer(appLovinAd)
            }
            loadListener?.onLoaded()
        }

        /**
         * Nothing is queued, and the AppLovin error code is passed on as adapterCode.
         */
        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.applovinCategory) { describeFailedToReceive(errorCode) }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(adapterCode = errorCode)
            )
        }
    }

    companion object {
        /**
         * A single cache for the process, shared by every AppLovinInterstitial, that also serves
         * as the lock object for zone access.
         */
        private val cache = ZoneCache()
    }

    private fun describeOnLoaded(): String {
        return "onLoaded zoneId: ${loadParams.zoneId}"
    }

    private fun describeAlreadyLoaded(): String {
        return "zoneId: ${loadParams.zoneId} already loaded"
    }

    private fun describeAlreadyAdded(): String {
        return "zoneId: ${loadParams.zoneId} was added"
    }

    private fun describeOnShowed(): String {
        return "onShowed zoneId: ${loadParams.zoneId}"
    }

    private fun describeShowFailed(): String {
        return "ShowFailed zoneId: ${loadParams.zoneId} NO_LONGER_AVAILABLE"
    }

    private fun describePreloadedHasAd(): String {
        return "preloadedAds hasAd for zoneId: ${loadParams.zoneId}"
    }

    private fun describeLoadNext(): String {
        return "loadNextAdForZoneId: ${loadParams.zoneId}"
    }

    private fun describeEarlyRelease(): String {
        return "Early release of zoneId ${loadParams.zoneId}"
    }

    private fun describeOnDestroy(): String {
        return "onDestroy zoneId: ${loadParams.zoneId} wasAdded: $wasAdded"
    }

    private fun describeShowAndRender(ad: AppLovinAd): String {
        return "showAndRender zoneId: ${ad.zoneId} type: ${ad.type}"
    }

    private fun describeAdReceived(ad: AppLovinAd): String {
        return "adReceived zoneId: ${ad.zoneId}"
    }

    private fun describeFailedToReceive(errorCode: Int): String {
        return "failedToReceiveAd errorCode: $errorCode"
    }
}
