/*
 * Relays Google full-screen ad callbacks to a RewardedAdLoader: each callback first logs through
 * the owner's eventLog, then calls the matching notify method on the owner. A show failure is
 * reported as AdapterShowError.ShowFailed carrying Google's error code.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenContentListener(
    private val owner: RewardedAdLoader
) : FullScreenContentCallback() {

    companion object {
        /**
         * Fully qualified so the call reaches the package-level describeShowError; unqualified, it
         * would resolve to this same companion function and recurse.
         */
        fun describeShowError(adError: AdError) =
            com.drabenex.xmediator.mediation.google_ads.internal.describeShowError(adError)

        fun clickedLogMessage() = "onAdClicked"

        fun dismissedLogMessage() = "onAdDismissedFullScreenContent"

        fun impressionLogMessage() = "onAdImpression"

        fun shownLogMessage() = "onAdShowedFullScreenContent"
    }

    override fun onAdClicked() {
        owner.eventLog.logInfo { clickedLogMessage() }
        owner.notifyClicked(owner.eventLog)
    }

    override fun onAdDismissedFullScreenContent() {
        owner.eventLog.logInfo { dismissedLogMessage() }
        owner.notifyDismissed(owner.eventLog)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        owner.eventLog.logError { describeShowError(adError) }
        owner.notifyFailedToShow(
            AdapterShowError.ShowFailed(adError.code),
            owner.eventLog
        )
    }

    override fun onAdImpression() {
        owner.eventLog.logInfo { impressionLogMessage() }
        // The owner's skipImpression parameter is passed along with each impression.
        owner.notifyNetworkImpression(
            owner.eventLog,
            owner.params.skipImpression
        )
    }

    override fun onAdShowedFullScreenContent() {
        owner.eventLog.logInfo { shownLogMessage() }
        owner.notifyShowed(owner.eventLog)
    }
}
