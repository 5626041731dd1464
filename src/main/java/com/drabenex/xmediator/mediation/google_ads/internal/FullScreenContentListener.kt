package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenContentListener(
    private val owner: RewardedAdLoader
) : FullScreenContentCallback() {

    companion object {
        fun describeShowError(adError: AdError) =
            AdListenerNotifier.describeShowError(adError)

        fun clickedLogMessage() = "onAdClicked"

        fun dismissedLogMessage() = "onAdDismissedFullScreenContent"

        fun impressionLogMessage() = "onAdImpression"

        fun shownLogMessage() = "onAdShowedFullScreenContent"
    }

    override fun onAdClicked() {
        owner.eventLog.logInfo { clickedLogMessage() }
        AdListenerNotifier.notifyClicked(owner, owner.eventLog)
    }

    override fun onAdDismissedFullScreenContent() {
        owner.eventLog.logInfo { dismissedLogMessage() }
        AdListenerNotifier.notifyDismissed(owner, owner.eventLog)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        owner.eventLog.logError { describeShowError(adError) }
        AdListenerNotifier.notifyFailedToShow(
            owner,
            AdapterShowError.ShowFailed(adError.code),
            owner.eventLog
        )
    }

    override fun onAdImpression() {
        owner.eventLog.logInfo { impressionLogMessage() }
        AdListenerNotifier.notifyNetworkImpression(
            owner,
            owner.eventLog,
            owner.params.trackImpressions
        )
    }

    override fun onAdShowedFullScreenContent() {
        owner.eventLog.logInfo { shownLogMessage() }
        AdListenerNotifier.notifyShowed(owner, owner.eventLog)
    }
}
