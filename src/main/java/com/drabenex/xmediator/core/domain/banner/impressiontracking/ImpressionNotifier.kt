/*
 * Turns a banner's impression tracking into reported events: start picks a tracker for the loaded
 * ad and routes its results to handleResult. On success handleResult tracks an impression and
 * forwards ImpressionData to the delegate; on error it logs and may report an impression error.
 * onAdapterImpression stores impression info supplied by the network and stops the tracker, and
 * reset ends the session and drops the tracker. start must run before the other calls can affect
 * tracking, and start is needed again after reset.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerController
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker2
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import kotlinx.coroutines.CoroutineScope

internal class ImpressionNotifier(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val coroutineScope: CoroutineScope,
    private val waterfallResultProvider: LoadResultHolder,
    private val adNotifier: AdEventTracker2,
    private val uuid: String,
    private val adTypeLogger: AdTypeLogger
) {

    /**
     * Set by start and null until then, so no impression can reach a delegate before start.
     */
    private var delegate: ImpressionNotifier2? = null
    private var impressionTracker: ImpressionTracker? = null
    /**
     * Filled only by onAdapterImpression; if that never runs, trackImpression receives null.
     */
    private var adapterImpressionInfo: AdapterImpressionInfo? = null
    private var trackingEnabled = false
    var adLoadId: String? = null
    /**
     * Created once per notifier, so every tracker built by repeated start calls shares this same
     * app visibility state.
     */
    private val appVisibilityState = AppVisibilityState()

    fun start(
        viewable: BannerController,
        delegate: ImpressionNotifier2,
        adLoadId: String?,
        trackingEnabled: Boolean
    ) {
        this.delegate = delegate
        this.adLoadId = adLoadId
        this.trackingEnabled = trackingEnabled

        val waterfallResult = waterfallResultProvider.loadResult
        val viewabilityConfig = waterfallResult.viewabilityConfiguration

        // The network tracker is chosen only when tracking is enabled and either the configuration
        // asks for the network callback or the toggle is on for this network. For example,
        // useNetworkCallback true with trackingEnabled false still yields the viewability tracker.
        impressionTracker =
            if ((viewabilityConfig?.useNetworkCallback == true || XMediatorToggles.trackNetworkSdkBannerImpressionEnabled(
                    waterfallResult.getNetworkName()
                )) && this.trackingEnabled
            ) {
                NetworkImpressionTracker(
                    coroutineScope = coroutineScope,
                    viewable = viewable,
                    uuid = uuid,
                )
            } else {
                // A missing viewability configuration falls back to
                // ViewabilityConfiguration.DEFAULT.
                ViewabilityImpressionTracker(
                    coroutineDispatchers = coroutineDispatchers,
                    coroutineScope = coroutineScope,
                    viewable = viewable,
                    config = viewabilityConfig ?: ViewabilityConfiguration.DEFAULT,
                    uuid = uuid,
                    appVisibilityState = appVisibilityState,
                )
            }
        // Without this callback, tracker results would never reach handleResult.
        impressionTracker?.setCallback { handleResult(it) }
    }

    private fun handleResult(impressionResult: ImpressionResult) {
        when (impressionResult) {
            is ImpressionResult.ImpressionSuccess -> notifyImpression()

            is ImpressionResult.ImpressionError -> {
                logError(impressionResult)

                // Errors are always logged but are reported to the event tracker only while this
                // toggle is on, using the error's code inside ShowFailed.
                if (XMediatorToggles.bannerImpressionErrorEnabled) {
                    // The request id is set right before each tracking call so the event carries
                    // the current adLoadId, which is public and may change between start and the
                    // result.
                    adNotifier.setRequestId(adLoadId)
                    adNotifier.trackImpressionError(
                        showError = ShowError.ShowFailed(impressionResult.code),
                    )
                }
            }
        }
    }

    private fun notifyImpression() {
        adNotifier.setRequestId(adLoadId)
        adNotifier.trackImpression(adapterImpressionInfo).let { innerAdInfo ->
            val externalAdInfo = ImpressionData.from(
                id = innerAdInfo,
                loadResult = waterfallResultProvider.loadResult.toLoadResult(),
                placementId = waterfallResultProvider.loadResult.placementId,
                adSpace = adLoadId,
            )
            log(Level.INFO) { logSuccessMessage() }
            // If ImpressionData.from yields null, the delegate gets nothing even though the
            // impression was already tracked.
            externalAdInfo?.let { delegate?.notifyImpression(it) }
        }
    }

    fun onAdapterImpression(adapterImpressionInfo: AdapterImpressionInfo?) {
        this.adapterImpressionInfo = adapterImpressionInfo
        log(Level.INFO) { logRecordedMessage() }
        // Does nothing when start has not run or reset has already dropped the tracker.
        impressionTracker?.stopTracking()
    }

    /**
     * Ends the current impression session; the tracker reports a missing impression if it should have seen one.
     */
    fun reset() {
        // The tracker still holds the callback set in start, so any result it reports during its
        // reset still goes through handleResult before the reference is dropped.
        impressionTracker?.reset()
        impressionTracker = null
    }

    private fun logError(impressionError: ImpressionResult.ImpressionError) {
        log(Level.WARN) { errorMessage(impressionError) }
    }

    private fun logSuccessMessage() =
        "Impression result success. ${waterfallResultProvider.loadResult.describeNetwork()}"

    private fun logRecordedMessage() =
        "Network recorded impression. ${waterfallResultProvider.loadResult.describeNetwork()}"

    private fun errorMessage(impressionError: ImpressionResult.ImpressionError) =
        "(lid:${waterfallResultProvider.loadResult.adLifecycle.lifecycleId}) Impression result error: ${waterfallResultProvider.loadResult.describeNetwork()} code=${impressionError.code}, message=${impressionError.message}"

    private inline fun log(
        level: Level,
        crossinline function: () -> String
    ) {
        // The message, prefixed with the uuid by formatLog, is built inside the lambda handed to
        // adTypeLogger.
        adTypeLogger.log(level) { formatLog(function) }
    }

    private inline fun formatLog(crossinline function: () -> String) =
        "($uuid) ImpressionNotifier: ${function()}"
}
