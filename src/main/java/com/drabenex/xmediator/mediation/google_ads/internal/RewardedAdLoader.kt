/*
 * Loads and shows a single rewarded ad. load() builds a request through adRequestHolder and hands
 * it to RewardedAd.load with a RewardedLoadCallback bound to this loader, or reports the build
 * error as a load failure. show() attaches a FullScreenContentListener bound to this loader, then
 * shows the ad and forwards the earned reward to rewardListener.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** Loads a rewarded ad (reporting its estimated ecpm when the params ask for it) and shows it. */
internal class RewardedAdLoader(
    private val context: Context,
    private val adUnitId: String,
    private val adRequestHolder: AdRequestHolder,
    val eventLog: EcpmLogger,
    val estimator: EcpmCalculator,
) : Loadable, Showable, Rewardable {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var rewardListener: RewardListener? = null

    /**
     * Read from the holder on every access, so it always reflects the holder's current load
     * params.
     */
    val params: AdParams get() = adRequestHolder.loadParams
    var rewardedAd: RewardedAd? = null
    var scope: CoroutineScope? = null

    override fun load() {
        eventLog.log { "Adapter load() called" }
        adRequestHolder.buildAdRequest { result ->
            when (result) {
                is Either.Success -> RewardedAd.load(context, adUnitId, result.value, RewardedLoadCallback(this))
                is Either.Error -> notifyFailedToLoad(result.error, eventLog)
            }
        }
    }

    override fun isReady(): Boolean = rewardedAd != null

    override fun show(activity: Activity) {
        eventLog.log { "Adapter show() called" }
        rewardedAd?.fullScreenContentCallback = FullScreenContentListener(this)
        rewardedAd?.show(activity, OnUserEarnedRewardListener {
            eventLog.log { "onUserEarnedReward" }
            // With no reward listener set, the undelivered reward is reported through
            // notifyFailure instead.
            rewardListener?.onEarnReward() ?: eventLog.notifyFailure("onEarnReward")
        })
    }

    /**
     * Drops the ad so isReady() is false, and cancels the coroutine scope if one was set.
     */
    override fun destroy() {
        eventLog.log { "Adapter destroy() called" }
        rewardedAd = null
        scope?.cancel()
    }
}
