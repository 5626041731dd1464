/*
 * Estimates the eCPM of a loaded app-open ad on Dispatchers.Default, then reports either a load
 * carrying that value or load failure code 100002 when the estimation throws or returns null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressWarnings("TooGenericExceptionCaught")
internal suspend fun GoogleAppOpenAdapter.AppOpenEcpmCoroutine(appOpenAd: AppOpenAd) {
    val ecpm = withContext(Dispatchers.Default) {
        try {
            AppOpenEcpmCalculation(ecpmCalculator, appOpenAd).calculate()
        } catch (e: Exception) {
            // Any exception is turned into null, so it takes the failure branch below.
            null
        }
    }
    if (ecpm != null) {
        notifyLoaded(loadedAd?.responseInfo, logger, ecpm.ecpm)
    } else {
        notifyFailedToLoad(
            AdapterLoadError.RequestFailed(adapterCode = 100002, reason = "Could not estimate ecpm for ad."),
            logger
        )
    }
}
