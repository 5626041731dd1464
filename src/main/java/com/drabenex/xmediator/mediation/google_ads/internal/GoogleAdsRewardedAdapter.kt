/*
 * Adapts a Google rewarded ad to the RewardedAdapter contract. onLoad builds an AdManagerAdRequest
 * from loadParams plus consent extras, then passes it to RewardedAd.load with a
 * RewardedLoadListener that holds this adapter. onLoad itself never assigns rewardedAd. isReady
 * reports whether rewardedAd is set, onShowed attaches the content, paid and reward callbacks
 * before showing, and onDestroy drops the ad. Each of these steps is logged through logger.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.ContextResolver.resolveContext
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.WeakReference

internal class GoogleAdsRewardedAdapter(
    val loadParams: AdParams,
    val applicationContext: Application,
    val logger: EcpmLogger,
    val activityWeakReference: WeakReference<Activity>
) : RewardedAdapter() {

    /**
     * Public and mutable. onLoad never sets it, and onDestroy resets it, so isReady and onShowed
     * both depend on whatever last assigned it.
     */
    var rewardedAd: RewardedAd? = null

    override fun isReady(): Boolean {
        // Readiness means only that an ad object is present; no other state of the ad is checked.
        val isReady = rewardedAd != null
        logger.log { describeIsReady(isReady) }
        return isReady
    }

    override fun onDestroy() {
        logger.log { describeDestroy() }
        // Clearing the reference makes isReady return false and turns any later onShowed into a
        // no-op.
        rewardedAd = null
    }


    override fun onLoad() {
        logger.log { describeLoad() }

        val adRequest = AdManagerAdRequest
            .Builder()
            .applyRequestOptions(loadParams)
            .setRequestAgent(loadParams.requestAgent)
            .apply {
                // The fresh Bundle is handed to fillBundle and then inspected, so whatever
                // fillBundle puts into it decides whether network extras are attached.
                val legalUserConsent = loadParams.consent
                val extras = Bundle()
                fillBundle(extras, legalUserConsent, activityWeakReference)
                // Consent extras are only attached when there is something to send
                extras.takeIf { !it.isEmpty }
                    ?.let { addNetworkExtrasBundle(AdMobAdapter::class.java, it) }
            }
            .build()

        // The context comes from resolveContext, given loadParams, the activity reference and the
        // application. The load listener receives this adapter.
        RewardedAd.load(
            resolveContext(loadParams, activityWeakReference, applicationContext),
            loadParams.adUnitId,
            adRequest,
            RewardedLoadListener(this)
        )
    }

    override fun onShowed(activity: Activity) {
        logger.log { describeShow() }
        // The callbacks are attached before show, so events raised during presentation reach them.
        // If rewardedAd is null, every safe call is skipped and nothing is shown or reported.
        rewardedAd?.fullScreenContentCallback = RewardedContentListener(this)
        rewardedAd?.onPaidEventListener = paidEventListener
        rewardedAd?.show(
            activity, userEarnedRewardListener
        )
    }

    /**
     * This is a getter, so every read builds a new listener. Each one logs the AdValue and passes
     * it, with loadParams.skipImpression, to notifyPaidEvent.
     */
    val paidEventListener: OnPaidEventListener
        get() = OnPaidEventListener { adValue ->
            logger.log { describePaidEvent(adValue) }
            notifyPaidEvent(logger, loadParams.skipImpression, adValue)
        }

    val userEarnedRewardListener: OnUserEarnedRewardListener
        get() = OnUserEarnedRewardListener {
            logger.log { describeEarnReward() }
            // Read once into a local so the null check and the call use the same value. When it is
            // null, the reward is only reported as a failure named onEarnReward.
            val listener = rewardListener
            if (listener != null) {
                listener.onEarnReward()
            } else {
                // No reward listener registered to receive the callback
                logger.notifyFailure("onEarnReward")
            }
        }


    internal companion object {

        /**
         * Builds the log line from the AdValue's currency code, precision type and value in
         * micros.
         */
        fun describePaidEvent(adValue: AdValue): String {
            return "onPaidEvent: currencyCode=${adValue.currencyCode}, precisionType=${adValue.precisionType}, valueMicros=${adValue.valueMicros}"
        }

        fun describeEarnReward(): String {
            return "onUserEarnedReward"
        }

        private fun describeDestroy(): String {
            return "Adapter destroy() called"
        }

        fun describeIsReady(isReady: Boolean): String {
            return "Adapter isReady() called - Result $isReady"
        }

        private fun describeLoad(): String {
            return "Adapter load() called"
        }

        private fun describeShow(): String {
            return "Adapter show() called"
        }
    }
}
