/*
 * Prices a loaded interstitial off the main thread and reports the result through its owner. A
 * non-null estimate notifies loaded with the ad's response info and eCPM; a null one notifies
 * failure with a RequestFailed using adapterCode 100002.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InterstitialEcpmReporter(
    private val owner: InterstitialBidderAdapter,
    private val interstitialAd: InterstitialAd,
    private val reporter: RequestFailureReporter,
) {

    suspend fun report() {
        // report suspends until the Dispatchers.Default estimation returns.
        val estimation = withContext(Dispatchers.Default) {
            owner.ecpmCalculator.estimate(interstitialAd)
        }

        estimation?.let {
            owner.notifyLoaded(
                interstitialAd.responseInfo,
                owner.logger,
                it.ecpm
            )
        } ?: owner.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(
                adapterCode = 100002,
                reason = "Could not estimate ecpm for ad.",
            ),
            owner.logger
        )
    }
}
