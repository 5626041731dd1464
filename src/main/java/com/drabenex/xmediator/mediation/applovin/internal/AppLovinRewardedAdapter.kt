/*
 * Wraps an AppLovin incentivized interstitial as a rewarded adapter and lets only one adapter at a
 * time claim each zone through the file-wide zoneStates cache. onLoad claims the zone and
 * preloads, and AdLoadListener reports the result. onShowed passes the ad to AppLovin with two
 * listener objects and releases the zone claim at once. RewardVideoListener records reward
 * verification and full viewing, and DisplayClickListener reads those flags when the ad is hidden
 * to decide whether to grant the reward before reporting dismissal. onDestroy releases the claim
 * if it is still held.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

// Tracks which zones currently hold a loaded rewarded ad, shared by all adapter instances.
private val zoneStates = ZoneCache()

internal class AppLovinRewardedAdapter(
    private val loadParams: AppLovinLoadParams
) : RewardedAdapter() {

    // True only while this instance holds the zone claim from onLoad; every release is gated on it
    // so an adapter whose claim was refused never clears the flag for the adapter that holds the
    // zone.
    private var wasAdded: Boolean = false
    private var interstitial: AppLovinIncentivizedInterstitial? = null

    // False before onLoad, after a refused claim, or while AppLovin has no displayable ad, because
    // interstitial is null or not ready.
    override fun isReady(): Boolean = interstitial?.isAdReadyToDisplay == true

    override fun onDestroy() {
        XMediatorLogger.debug(Category.applovinCategory) { "Rewarded onDestroy zoneId: ${loadParams.zoneId} wasAdded: $wasAdded" }
        // The !! assumes a zone entry exists whenever wasAdded is true, since tryAdd succeeded for
        // this zoneId; without an entry it would throw.
        if (wasAdded) synchronized(zoneStates) { zoneStates.zones[loadParams.zoneId]!!.inUse = false }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.applovinCategory) { "Rewarded onLoaded zoneId: ${loadParams.zoneId}" }
        // A false result means the zone is already claimed, so no ad object is created and the
        // load fails with ALREADY_LOADED.
        wasAdded = zoneStates.tryAdd(loadParams.zoneId)

        if (wasAdded) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded zoneId: ${loadParams.zoneId} was added" }
            interstitial = AppLovinIncentivizedInterstitial(loadParams.zoneId).apply {
                preload(AdLoadListener())
            }
        } else {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded zoneId: ${loadParams.zoneId} already loaded" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.applovinCategory) { "Rewarded onShowed zoneId: ${loadParams.zoneId}" }

        // interstitial stays null when onLoad never ran or its zone claim was refused.
        if (interstitial == null) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded ShowFailed zoneId: ${loadParams.zoneId} NO_LONGER_AVAILABLE" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(null, "NO_LONGER_AVAILABLE"))
        } else {
            // One RewardVideoListener serves as both the reward listener and the playback
            // listener, so the flags it records are the ones DisplayClickListener checks on hide.
            val rewardHandler = RewardVideoListener()
            val displayAndClickHandler = DisplayClickListener(this@AppLovinRewardedAdapter, rewardHandler)

            interstitial?.show(
                activity,
                rewardHandler,
                rewardHandler,
                displayAndClickHandler,
                displayAndClickHandler
            )
            // The zone is released as soon as show is requested, not on dismissal, so another
            // adapter can load the same zone while this ad is on screen. Clearing wasAdded keeps
            // onDestroy from releasing it a second time.
            XMediatorLogger.debug(Category.applovinCategory) { "Early release of zoneId ${loadParams.zoneId}" }
            if (wasAdded) synchronized(zoneStates) { zoneStates.zones[loadParams.zoneId]!!.inUse = false }
            wasAdded = false
        }
    }

    private inner class AdLoadListener : AppLovinAdLoadListener {
        override fun adReceived(appLovinAd: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded adReceived zoneId: ${appLovinAd.zoneId}" }
            loadListener?.onLoaded()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded failedToReceiveAd errorCode: $errorCode" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adapterCode = errorCode))
        }
    }

    // Holds the adapter weakly, so callbacks that arrive after the adapter is gone are dropped and
    // do not keep it alive.
    private class DisplayClickListener(
        adapter: AppLovinRewardedAdapter,
        private val rewardHandler: RewardVideoListener
    ) : AppLovinAdDisplayListener,
        AppLovinAdClickListener {

        private val adapterRef = WeakReference(adapter)

        override fun adClicked(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded adClicked zoneId: ${ad?.zoneId}" }
            adapterRef.get()?.showListener?.onClicked()
        }

        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded adDisplayed zoneId: ${ad.zoneId}" }
            adapterRef.get()?.showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded adHidden zoneId: ${ad.zoneId}" }

            adapterRef.get()?.let { adapter ->
                if (rewardHandler.rewarded && rewardHandler.fullyWatched) adapter.rewardListener?.onEarnReward()
                adapter.showListener?.onDismissed()
            }
        }

    }

    // Both flags start false for each show and are set only by userRewardVerified and
    // videoPlaybackEnded. Over-quota, rejection and validation-failure callbacks only log, so they
    // leave rewarded false.
    private class RewardVideoListener : AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

        var rewarded: Boolean = false
        var fullyWatched: Boolean = false

        override fun userRewardVerified(ad: AppLovinAd, response: Map<String, String>) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded userRewardVerified zoneId: ${ad.zoneId} response: $response" }
            rewarded = true
        }

        override fun userOverQuota(ad: AppLovinAd?, response: Map<String, String>?) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded userOverQuota zoneId: ${ad?.zoneId} response: $response" }
        }

        override fun userRewardRejected(ad: AppLovinAd?, response: Map<String, String>?) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded userRewardRejected zoneId: ${ad?.zoneId} response: $response" }

        }

        override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
            XMediatorLogger.error(Category.applovinCategory) { "Rewarded validationRequestFailed: $errorCode" }
        }

        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded videoPlaybackBegan zoneId: ${ad?.zoneId}" }
        }

        override fun videoPlaybackEnded(
            ad: AppLovinAd?,
            percentViewed: Double,
            watchedFullVideo: Boolean
        ) {
            XMediatorLogger.debug(Category.applovinCategory) { "Rewarded userRewardVerified zoneId: ${ad?.zoneId} fullyWatched: $watchedFullVideo" }
            // If playback ends more than once, the last reported value wins.
            fullyWatched = watchedFullVideo
        }

    }
}
