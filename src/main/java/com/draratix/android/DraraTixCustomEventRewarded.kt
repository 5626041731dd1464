/*
 * Adapts a DraraTix placement to the Google Mobile Ads rewarded mediation contract. loadRewardedAd
 * checks the context and server parameters, records the placement name, and passes the distributor
 * ID to DraraTixInitController. On success, that controller registers an expiry handler and loads
 * the placement. A ready ad hands this object to the load callback, and the returned
 * MediationRewardedAdCallback is kept for show events. showAd checks availability again and
 * forwards the SDK's start, impression, reward, close and display-error events to that callback.
 * loadRewardedAd must set placementName before rewardedPlacement is read, because the getter looks
 * the placement up on every access.
 */
package com.draratix.android

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.placement.Placement

/**
 * A mediation custom event class for rendering rewarded ads with the DraraTix SDK.
 */
@Keep
internal class DraraTixCustomEventRewarded : DraraTixCustomEvent(), MediationRewardedAd {

    companion object {
        private const val TAG = "DraraTixRewarded"
    }

    /**
     * Stays null until a load succeeds. Every show-time forward uses a safe call, so events that
     * arrive before then are dropped.
     */
    private var rewardedAdCallback: MediationRewardedAdCallback? = null
    /**
     * Stays empty until loadRewardedAd reads it from the server parameters, and rewardedPlacement
     * resolves against whatever value it holds when read.
     */
    private var placementName = ""

    /**
     * Not cached: each read asks DraraTix again, so the result follows the current placementName.
     */
    private val rewardedPlacement: Placement
        get() = DraraTix.getPlacement(placementName)

    override fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        Log.d(TAG, "loadRewardedAd")

        val context = adConfiguration.context

        if (isInvalidContext(context)) {
            onFailure(mediationAdLoadCallback, AdRequest.ERROR_CODE_NO_FILL, "Context is invalid")
            return
        }

        val serverParameters = adConfiguration.serverParameters
        val bundle = getParametersFromBundle(serverParameters)

        if (bundle == null) {
            onFailure(mediationAdLoadCallback, AdRequest.ERROR_CODE_NO_FILL, "Server parameters are null")
            return
        }

        val distributorId = getDistributorId(bundle)
        // The name is assigned before the distributor ID is checked, so it is recorded even when
        // that check fails.
        placementName = getPlacementName(bundle, "Rewarded")

        if (distributorId == null) {
            Log.e(TAG, "Distributor is invalid, initialization failed")
            onFailure(mediationAdLoadCallback, AdRequest.ERROR_CODE_NO_FILL,
                "Distributor is invalid, initialization failed")
            return
        }

        // Only an explicit value of 1 marks the user as age-restricted. Any other value, including
        // an unspecified tag, passes false to the SDK.
        val isAgeRestrictedUser = adConfiguration.taggedForChildDirectedTreatment() == 1

        DraraTixInitController.initializeSDKWithDistributorId(context, distributorId, isAgeRestrictedUser, onSuccessfulInitialization = {
            initializationSuccessful(mediationAdLoadCallback)
        }, onFailedInitialization = {
            initializationFailed(mediationAdLoadCallback)
        })
    }

    private fun onAdAvailable(mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        // onSuccess returns the callback used to report show events. Storing it here is what lets
        // showAd and the expiry handler reach the mediation layer.
        rewardedAdCallback = mediationAdLoadCallback.onSuccess(this)
    }

    private fun onAdNotAvailable(
        placement: Placement,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        onFailure(mediationAdLoadCallback, AdRequest.ERROR_CODE_NO_FILL,
            "Ad not available for placement ${placement.name}")
    }

    private fun initializationSuccessful(mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        // Registered before loadAd so that expiry of the loaded ad is reported as a show failure.
        // If expiry fires before a load succeeds, rewardedAdCallback is null and nothing is
        // reported.
        rewardedPlacement.doOnPlacementAdExpired {
            Log.d(TAG, "onAdExpired for placement ${it.name}")
            rewardedAdCallback?.let { callback ->
                onAdFailedToShow(callback, AdRequest.ERROR_CODE_NO_FILL,
                    "Ad Expired for placement ${it.name}.")
            }
        }
        rewardedPlacement.loadAd { isAdReady ->
            if (isAdReady) {
                onAdAvailable(mediationAdLoadCallback)
                return@loadAd
            }

            onAdNotAvailable(rewardedPlacement,
                mediationAdLoadCallback)
        }
    }

    private fun initializationFailed(mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        onFailure(mediationAdLoadCallback, AdRequest.ERROR_CODE_NO_FILL, "Initialization Failed")
    }

    override fun showAd(context: Context) {
        Log.d(TAG, "showAd")
        // Availability is checked again at show time because it may have changed since loading.
        // When no ad is available, the SDK show is skipped and the failure is reported instead.
        if (rewardedPlacement.isAdAvailable) {
            showAd()
        } else {
            Log.w(TAG, "No ad available when requesting to show a rewarded ad.")
            rewardedAdCallback?.let {
                onAdFailedToShow(it, AdRequest.ERROR_CODE_NO_FILL, "No ad available when requesting to show a rewarded ad.")
            }
        }
    }

    private fun showAd() {
        // The SDK's close event is reported as both video completion and close, and its start
        // event as both open and video start.
        rewardedPlacement.showAd(onAdClosed = {
            rewardedAdCallback?.onVideoComplete()
            rewardedAdCallback?.onAdClosed()
        }, onAdDisplayError = { _, error ->
            rewardedAdCallback?.let {
                // Display errors use the internal-error code, unlike the no-fill code used for
                // load and expiry failures.
                onAdFailedToShow(it, AdRequest.ERROR_CODE_INTERNAL_ERROR, "Ad Display Error: ${error.name}")
            }
        }, onAdImpression = {
            rewardedAdCallback?.reportAdImpression()
        }, onAdStarted = {
            rewardedAdCallback?.onAdOpened()
            rewardedAdCallback?.onVideoStart()
        }, onAdRewarded = { _, currency, amount ->
                rewardedAdCallback?.let {
                    onUserEarnedReward(it, currency, amount)
                }
        })
    }
}
