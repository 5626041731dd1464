/*
 * Implements the app-open adapter on top of AppOpenAd. onLoad asks adRequestResolver for a
 * request; on success, AppOpenAd.load runs with a context resolved from the params, activity
 * reference and application, and AppOpenLoadListener stores the result in loadedAd. onShowed
 * attaches the full-screen and paid-event listeners to that ad before showing it. onDestroy clears
 * loadedAd and cancels any eCPM scope that the load listener started.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.google_ads.internal.ContextResolver.resolveContext
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.lang.ref.WeakReference

class GoogleAppOpenAdapter internal constructor(
    internal val loadParams: AdParams,
    internal val activityRef: WeakReference<Activity>,
    internal val application: Application,
    internal val logger: EcpmLogger,
    internal val adRequestResolver: AdRequestHolder,
    internal val ecpmCalculator: EcpmEstimator2,
) : AppOpenAdapter() {

    /**
     * Set by AppOpenLoadListener on a successful load; isReady() reports ready exactly when this
     * is non-null.
     */
    internal var loadedAd: AppOpenAd? = null
    /**
     * Created by AppOpenLoadListener only when eCPM estimation runs; otherwise null, and
     * onDestroy's cancel is skipped.
     */
    internal var scope: CoroutineScope? = null

    companion object {
        internal fun readyLogMessage(result: Boolean): String =
            "Adapter isReady() called - Result: $result"

        internal fun loadLogMessage(): String =
            "Adapter load() called"

        internal fun showLogMessage(): String =
            "Adapter show() called"

        internal fun destroyLogMessage(): String =
            "Adapter destroy() called"

        /**
         * Callback for the request builder: a built request starts the SDK load, while an error is
         * reported as a load failure without calling AppOpenAd.load.
         */
        internal fun GoogleAppOpenAdapter.onAdRequestResult(
            result: Either<AdapterLoadError, AdRequest>
        ) {
            when (result) {
                is Either.Success -> AppOpenAd.load(
                    resolveContext(loadParams, activityRef, application),
                    loadParams.adUnitId,
                    result.value,
                    AppOpenLoadListener(this)
                )

                is Either.Error -> notifyFailedToLoad(result.error, logger)
            }
        }

        internal fun paidEventLogMessage(adValue: AdValue): String =
            "onPaidEvent: currencyCode=${adValue.currencyCode}, " +
                "precisionType=${adValue.precisionType}, " +
                "valueMicros=${adValue.valueMicros}"

        /**
         * Paid events are logged with currency, precision and micros, then forwarded together with
         * skipImpression.
         */
        internal fun GoogleAppOpenAdapter.onPaidEvent(adValue: AdValue) {
            logger.log { paidEventLogMessage(adValue) }
            notifyPaidEvent(logger, loadParams.skipImpression, adValue)
        }
    }

    override fun isReady(): Boolean {
        val result = loadedAd != null
        logger.log { readyLogMessage(result) }
        return result
    }

    override fun onDestroy() {
        logger.log { destroyLogMessage() }
        loadedAd = null
        scope?.cancel()
    }

    override fun onLoad() {
        logger.log { loadLogMessage() }
        adRequestResolver.buildAdRequest { result -> onAdRequestResult(result) }
    }

    override fun onShowed(activity: Activity) {
        logger.log { showLogMessage() }
        // Both listeners are attached before show(), so callbacks from this showing reach the
        // adapter; with no loaded ad, the safe calls make the whole show a no-op.
        loadedAd?.fullScreenContentCallback = AppOpenFullScreenListener(this)
        loadedAd?.onPaidEventListener = onPaidEventListener()
        loadedAd?.show(activity)
    }

    fun onPaidEventListener(): OnPaidEventListener {
        return OnPaidEventListener { adValue ->
            onPaidEvent(adValue)
        }
    }
}
