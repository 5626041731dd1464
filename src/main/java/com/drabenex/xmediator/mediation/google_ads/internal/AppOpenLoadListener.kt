/*
 * Handles the result of an app-open ad load. A failure is logged and reported as RequestFailed
 * with the SDK's code and message. A success stores the ad on the adapter, then either reports the
 * load at once or, with eCPM estimation enabled, launches AppOpenEcpmCoroutine on a new
 * main-thread scope kept in adapter.scope.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppOpenLoadListener(
    private val adapter: GoogleAppOpenAdapter
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        adapter.logger.logError { loadFailedLogMessage(error, adapter) }
        adapter.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(adapterCode = error.code, reason = error.message),
            adapter.logger
        )
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // Stored before any notification, so isReady() turns true and the eCPM step can read
        // responseInfo from loadedAd.
        adapter.loadedAd = appOpenAd
        adapter.logger.logError { loadedLogMessage(appOpenAd) }
        if (!adapter.loadParams.ecpmEnabled) {
            adapter.notifyLoaded(appOpenAd.responseInfo, adapter.logger)
            return
        }
        // Kept on the adapter so onDestroy can cancel a still-running estimation.
        adapter.scope = CoroutineScope(Dispatchers.Main)
        adapter.scope?.launch {
            adapter.AppOpenEcpmCoroutine(appOpenAd)
        }
    }

    companion object {
        internal fun loadFailedLogMessage(error: LoadAdError, adapter: GoogleAppOpenAdapter): String =
            describeLoadError(error, adapter.loadParams)

        internal fun loadedLogMessage(ad: AppOpenAd): String =
            describeLoadedResponse(ad.responseInfo)
    }
}
