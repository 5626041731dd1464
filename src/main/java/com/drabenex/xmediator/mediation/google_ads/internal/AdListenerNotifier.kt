/*
 * Forwards ad lifecycle events from the Google Mobile Ads callbacks to the mediation core's load
 * and show listeners, and builds one-line log text for load and show errors. Every notify helper
 * reads the adapter's current listener through a safe call. When the listener is null that call
 * yields null, and the Elvis branch logs through EcpmLogger.notifyFailure instead, so a missing
 * listener never throws. Impressions take one of two paths chosen by the backfill flag:
 * notifyNetworkImpression reports them without a value and notifyPaidEvent reports them with one.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo

/**
 * Reports a successful load with the response id as the creative id and the resolved ad source
 * name as the sub-network. When reportedEcpm is given it is passed as the single extra
 * "reported_ecpm", otherwise extras are empty; for example, reportedEcpm 1.2 gives extras
 * {reported_ecpm=1.2}.
 */
internal fun Loadable.notifyLoaded(
    info: ResponseInfo?,
    logger: EcpmLogger,
    reportedEcpm: Float? = null
) {
    loadListener?.onLoaded(
        AdapterLoadInfo(
            creativeId = info?.responseId,
            subNetwork = info?.resolveSourceName(),
            extras = reportedEcpm?.let { mapOf("reported_ecpm" to it) } ?: emptyMap()
        )
    ) ?: logger.notifyFailure("onLoaded")
}

internal fun Showable.notifyDismissed(logger: EcpmLogger) {
    showListener?.onDismissed() ?: logger.notifyFailure("onDismissed")
}

internal fun Showable.notifyShowed(logger: EcpmLogger) {
    showListener?.onShowed() ?: logger.notifyFailure("onShowed")
}

internal fun Loadable.notifyFailedToLoad(
    adapterLoadError: AdapterLoadError,
    logger: EcpmLogger
) {
    loadListener?.onFailedToLoad(adapterLoadError) ?: logger.notifyFailure("onFailedToLoad")
}

internal fun Showable.notifyFailedToShow(
    showError: AdapterShowError.ShowFailed,
    logger: EcpmLogger
) {
    showListener?.onFailedToShow(showError) ?: logger.notifyFailure("onFailedToShow")
}

/**
 * Only non-backfill ads report an impression here, while backfill ads report theirs from
 * notifyPaidEvent, so each flag value leads to exactly one impression path.
 */
internal fun Showable.notifyNetworkImpression(logger: EcpmLogger, backfill: Boolean) {
    if (!backfill) {
        showListener?.onNetworkImpression() ?: logger.notifyFailure("onNetworkImpression")
    }
}

internal fun Showable.notifyClicked(logger: EcpmLogger) {
    showListener?.onClicked() ?: logger.notifyFailure("onClicked")
}

/**
 * For backfill ads the paid event becomes the impression, carrying valueMicros divided by 1000 as
 * a float; for example, 2500 micros give 2.5. Non-backfill paid events are dropped.
 */
internal fun InterstitialAdapter.notifyPaidEvent(
    logger: EcpmLogger,
    backfill: Boolean,
    adValue: AdValue
) {
    if (backfill) {
        showListener?.onNetworkImpression(
            AdapterImpressionInfo(
                adValue.valueMicros.toFloat() / 1000,
                emptyMap()
            )
        ) ?: logger.notifyFailure("onPaidEvent")
    }
}

internal fun describeLoadedResponse(info: ResponseInfo?): String =
    "onAdLoaded: responseInfo ${info?.format()}"

/**
 * Parts whose source is null, such as a missing cause, print as "null"; targeting is appended only
 * when customTargeting is set.
 */
@Suppress("MaxLineLength")
internal fun describeLoadError(adError: LoadAdError, googleLoadParams: AdParams): String {
    return buildString {
        append("onAdFailedToLoad: ")
        append(adError.code)
        append(" ")
        append(adError.message)
        append(" - cause ")
        append(adError.cause?.message)
        append(" - domain ")
        append(adError.domain)
        append(" - responseInfo ")
        append(adError.responseInfo?.format())
        googleLoadParams.customTargeting?.let { append(" - targeting $it") }
    }
}

internal fun describeShowError(adError: AdError): String {
    return buildString {
        append("onAdFailedToShowFullScreenContent: ")
        append(adError.code)
        append(" ")
        append(adError.message)
        append(" - cause ")
        append(adError.cause?.message)
        append(" - domain ")
        append(adError.domain)
    }
}

// Collapses the multi-line toString() of a ResponseInfo into a single line, trimming the indentation of each line.
private fun ResponseInfo.format(): String {
    return this.toString().splitToSequence('\n').joinToString(separator = "") { it.trimIndent() }
}

internal fun EcpmLogger.notifyFailure(methodName: String) {
    log { "Could not notify $methodName. Listener not present." }
}
