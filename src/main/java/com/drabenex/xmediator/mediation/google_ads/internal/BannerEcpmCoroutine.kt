/*
 * Estimates the eCPM of the adapter's banner view on Dispatchers.Default, then reports either a
 * load carrying that value or load failure code 100002 when the calculation throws or returns
 * null.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressWarnings("TooGenericExceptionCaught")
internal suspend fun BannerAdapter.BannerEcpmCoroutine() {
    val ecpm = withContext(Dispatchers.Default) {
        try {
            BannerEcpmCalculation(ecpmCalculator, bannerView).calculate()
        } catch (e: Exception) {
            null
        }
    }
    if (ecpm != null) {
        // Response info is read after the estimation, from whatever banner view the adapter holds
        // at that moment.
        notifyLoaded(bannerView?.responseInfo, logger, ecpm.ecpm)
    } else {
        notifyFailedToLoad(
            AdapterLoadError.RequestFailed(adapterCode = 100002, reason = "Could not estimate ecpm for ad."),
            logger
        )
    }
}
