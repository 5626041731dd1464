/*
 * Relays full-screen callbacks of a shown app-open ad to its GoogleAppOpenAdapter. Each callback
 * first logs a fixed or error-derived message, then forwards the event to the matching adapter
 * notification, always passing the adapter's own logger. The listener keeps no state of its own;
 * it only reads the adapter's logger and load parameters.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenFullScreenListener(private val adapter: GoogleAppOpenAdapter) : FullScreenContentCallback() {

    /**
     * Message builders sit in the companion, so they can be called without a listener instance.
     */
    companion object {
        internal fun failedLogMessage(adError: AdError ): String =
            describeShowError(adError)

        internal fun clickedLogMessage(): String =
            "onAdClicked"

        internal fun dismissedLogMessage(): String =
            "onAdDismissedFullScreenContent"

        internal fun impressionLogMessage(): String =
            "onAdImpression"

        internal fun showedLogMessage(): String =
            "onAdShowedFullScreenContent"
    }

    override fun onAdClicked() {
        adapter.logger.log { clickedLogMessage() }
        adapter.notifyClicked(adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.log { dismissedLogMessage() }
        adapter.notifyDismissed(adapter.logger)
    }

    /**
     * The SDK's error code becomes the adapter code of ShowFailed; the full error description goes
     * only to the warning log.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError ) {
        adapter.logger.logWarning { failedLogMessage(adError) }
        adapter.notifyFailedToShow(
            AdapterShowError.ShowFailed(adapterCode = adError.code),
            adapter.logger
        )
    }

    override fun onAdImpression() {
        adapter.logger.log { impressionLogMessage() }
        // skipImpression from the load parameters is forwarded with the impression notification.
        adapter.notifyNetworkImpression(adapter.logger, adapter.loadParams.skipImpression)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.log { showedLogMessage() }
        adapter.notifyShowed(adapter.logger)
    }
}
