/*
 * Runs the lifecycle of one fullscreen ad: it loads an AdShowable through a ShowableLoader on a
 * main-dispatcher coroutine, shows it in an Activity, and relays adapter callbacks to the public
 * load, show and reward listeners. Every public entry point and adapter callback hands its work to
 * stateMachine.onEvent, and the state machine decides whether that block runs. Rejected events go
 * to the failure callbacks passed into FullscreenStates. The shared mutable state (loadedAd,
 * adTracker, sessionStats, adSpace, closeDelayController, screenshotDetector) is filled in the
 * order load, fill, show and callbacks. release() clears it after a show failure, a destroy, or an
 * interstitial dismissal.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.adprovider.AdProvider
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.states.FullscreenStateType
import com.drabenex.xmediator.core.domain.rewarded.states.FullscreenStates
import com.drabenex.xmediator.core.domain.rewarded.states.ShowingState
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker2
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityStats
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.tracking.TrackingServices
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.LoadPerceivedStopWatch
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Callers set the listener properties and this class reads them only when an event fires, so a
 * listener set after load still gets later callbacks; a null listener is skipped through safe
 * calls.
 */
class FullscreenAd internal constructor(
    private val uuid: String,
    private val placementId: String,
    private val adType: AdType,
    private val dispatchers: CoroutineDispatchers,
    private val adTypeLogger: AdTypeLogger,
    private val adNotifierProvider: TrackingServices,
    private val resolveShowableAd: ShowableLoader,
    private val notifierService: AdEventTracker,
    private val loadPerceivedStopWatch: LoadPerceivedStopWatch,
    private val adProviderService: AdProvider,
) {

    var loadListener: LoadListener? = null
    var showListener: ShowListener? = null
    var rewardListener: Rewarded.Listener? = null

    /**
     * Set in onLoaded and cleared in release; show only uses it when it is non-null and still
     * reports isReady.
     */
    private var loadedAd: AdShowable? = null

    /**
     * Stored at show time and read later when building ImpressionData and the missing-tracking
     * warnings.
     */
    private var adSpace: String? = null

    /**
     * Created in show only when the screenshot report toggle is on, started in onShowed, stopped
     * on show failure or dismissal, and dropped in release.
     */
    private var screenshotDetector: ScreenshotDetector? = null

    private val logTag = Category("FULLSCREEN")

    /**
     * Created in show only when XMediatorToggles.closeDelay is on; when present, onDismissed
     * defers dismissal handling to its close callback and impressions and rewards are reported to
     * it.
     */
    private var closeDelayController: FullscreenCloseTracker? = null

    /**
     * Built in onLoaded from adNotifierProvider, so it is null before a fill; tracking calls use
     * safe calls and trackImpression falls back to a locally generated id.
     */
    private var adTracker: AdEventTracker2? = null

    /**
     * Replaced with a fresh instance on each accepted load and handed to the tracker at fill; the
     * readiness checks and show failures add to its counters.
     */
    private var sessionStats: AdOpportunityStats? = null

    /**
     * The four lambdas are what the state machine calls when it rejects an event: a load on a used
     * ad, or a show on a used, unrequested or still-loading ad.
     */
    private val stateMachine = FullscreenStates(
        failedToLoadAlreadyUsed = ::notifyLoadErrorAlreadyUsed,
        failedToShowAlreadyUsed = { failShowAlreadyUsed() },
        failedToShowNotRequested = { failShowNotRequested() },
        failedToShowLoading = { failShowLoading() },
    )

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and dispatchers.main makes
     * load results reach the listeners on that dispatcher; once release cancels this scope,
     * coroutines launched in it no longer run.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.main)

    /**
     * No ad lifecycle exists yet, so the Created event is saved with a null lifecycle id.
     */
    init {
        logInfo { describeCreated() }

        notifierService.saveEvent(
            sessionId = notifierService.sessionId,
            adLifecycleId = null,
            eventType = ViewerEvent.Type.Created,
            payloadInfo = notifierService.eventPayloadFactory.build()
        )
    }

    /**
     * Reading this property has side effects: every read is counted in sessionStats as a ready or
     * a not-ready check. For example, with createdAt at 1000 ms, a first read at 1500 ms sets
     * timeUntilFirstCheck to 500 ms, and a later read at 3000 ms sets only timeUntilLastCheck, to
     * 2000 ms.
     */
    val isShowable: Boolean
        get() {
            val isAdRecognizedAsReady = stateMachine.current is ShowingState
            // With the toggle on, the adapter must also report isReady, so an ad that expired
            // inside the network reads as not showable even while the state says it is.
            val showable =
                if (XMediatorToggles.fullscreenCheckAdapterIsReady) {
                    loadedAd?.isReady == true && isAdRecognizedAsReady
                } else {
                    isAdRecognizedAsReady
                }
            if (showable) {
                sessionStats?.let {
                    it.readyChecks++
                    if (it.timeUntilFirstCheck == null) {
                        it.timeUntilFirstCheck = it.timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS) - it.createdAt
                    }
                    it.timeUntilLastCheck = it.timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS) - it.createdAt
                }
            } else {
                sessionStats?.let {
                    it.notReadyChecks++
                    if (it.timeUntilFirstCheck == null) {
                        it.timeUntilFirstCheck = it.timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS) - it.createdAt
                    }
                    it.timeUntilLastCheck = it.timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS) - it.createdAt
                }
            }
            return showable
        }

    /**
     * The stopwatch restart and the fresh sessionStats both happen before the coroutine starts, so
     * onLoaded measures perceived load time from this call and passes the new stats to the
     * tracker.
     */
    fun load(customProperties: CustomProperties) {
        logInfo { describeLoad() }

        stateMachine.onEvent(FullscreenStateType.Load) {
            loadPerceivedStopWatch.restart()
            notifierService.saveEvent(
                sessionId = notifierService.sessionId,
                adLifecycleId = null,
                eventType = ViewerEvent.Type.Loading,
                payloadInfo = notifierService.eventPayloadFactory.build()
            )

            sessionStats = AdOpportunityStats()

            scope.launch {
                val result = resolveShowableAd.load(customProperties)
                // The result is handled on the main dispatcher. Error values other than NoFill and
                // RequestError fall into the else branch and produce no load listener callback.
                when (result) {
                    is Either.Success -> onLoaded(result.value)
                    is Either.Error -> {
                        val error = result.error
                        when (error) {
                            is FillResult.NoFill -> onNoFill(error.loadResult)
                            is FillResult.RequestError -> onRequestFailed(error.httpError)
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * adSpace, the close tracker and the screenshot detector are all set up before ad.show, so the
     * adapter callbacks it triggers can find them.
     */
    fun show(activity: Activity, adSpace: String?) {
        logInfo { describeShow(adSpace) }

        stateMachine.onEvent(FullscreenStateType.Show) {
            this.adSpace = adSpace

            adTracker?.setRequestId(adSpace)

            if (XMediatorToggles.closeDelay) {
                closeDelayController = FullscreenCloseTracker(adType, dispatchers)
            }

            enableScreenshotDetector(activity)

            val ad = loadedAd
            // A missing ad or one that is no longer ready raises a nested FailedToShow event. That
            // path records NoLongerAvailable with the tracker, tells the show listener, and
            // releases everything.
            if (ad != null && ad.isReady) {
                ad.show(activity, adSpace)
            } else {
                stateMachine.onEvent(FullscreenStateType.FailedToShow) {
                    adTracker?.trackImpressionError(ShowError.NoLongerAvailable)
                    showListener?.onFailedToShow(ShowError.NoLongerAvailable)
                    release()
                }
            }
        }
    }

    /**
     * The lifecycle id chain is nullable throughout, so destroying an instance that never filled
     * saves the Destroyed event with a null id.
     */
    fun destroy() {
        logInfo { describeDestroy() }

        stateMachine.onEvent(FullscreenStateType.Destroy) {
            notifierService.saveEvent(
                notifierService.sessionId,
                loadedAd?.waterfallResult?.loadResult?.adLifecycle?.lifecycleId,
                ViewerEvent.Type.Destroyed,
                notifierService.eventPayloadFactory.build()
            )

            release()
        }
    }

    /**
     * Runs only from the load coroutine after a successful result and is gated by the Fill event.
     */
    private fun onLoaded(result: AdShowable) {
        logInfo { describeLoaded(result) }

        stateMachine.onEvent(FullscreenStateType.Fill) {
            // Here the event is saved under this instance's uuid, while the other events in this
            // class use notifierService.sessionId.
            notifierService.saveEvent(
                uuid,
                result.waterfallResult.loadResult.adLifecycle.lifecycleId,
                ViewerEvent.Type.AdReceivedFromBuffer,
                notifierService.eventPayloadFactory.build(result.waterfallResult.loadResult)
            )

            // The tracker records elapsedTime as the perceived load time measured since load
            // restarted the stopwatch, and loadStartTime as the current time.
            adNotifierProvider.create(
                waterfallResultProvider = result.waterfallResult,
                sessionStats = sessionStats
            ).also {
                adTracker = it
                it.elapsedTime = loadPerceivedStopWatch.getElapsedTime()
                it.loadStartTime = it.timeProvider.nowMillis()
            }

            loadedAd = result

            // The show callbacks are attached before onLoaded reaches the caller, so a show
            // started from inside that callback already has them wired.
            result.showListener = AdapterShowCallbacks(result.waterfallResult)

            // Only rewarded ads receive a reward listener; interstitials never trigger
            // onEarnReward here.
            if (adType == AdType.REWARDED) {
                loadedAd?.rewardListener = RewardEarnListener()
            }

            loadListener?.onLoaded(result.waterfallResult.loadResult.toLoadResult())
        }
    }

    private fun onNoFill(loadResult: InternalLoadResult) {
        logInfo { describeNoFill(loadResult) }

        stateMachine.onEvent(FullscreenStateType.NoFill) {
            loadListener?.onFailedToLoad(LoadError.NoFill, loadResult.toLoadResult())
        }
    }

    /**
     * A request failure has no waterfall result, so the listener receives null as the load result.
     */
    private fun onRequestFailed(error: HttpError) {
        logInfo { describeRequestFailed(error) }

        stateMachine.onEvent(FullscreenStateType.RequestFailed) {
            loadListener?.onFailedToLoad(LoadError.RequestFailed(error), null)
        }
    }

    /**
     * NotRequested and Loading add to failToShows, while the AlreadyUsed path below does not.
     */
    private fun failShowNotRequested() {
        sessionStats?.let { it.failToShows++ }

        val error = ShowError.NotRequested
        logShowFailure(showError = error, loadResult = null)

        showListener?.onFailedToShow(error)
    }

    private fun failShowLoading() {
        sessionStats?.let { it.failToShows++ }

        val error = ShowError.Loading
        logShowFailure(showError = error, loadResult = null)

        showListener?.onFailedToShow(error)
    }

    /**
     * Logged at ERROR level, while the rejected-show paths log at WARN through logShowFailure.
     */
    private fun notifyLoadErrorAlreadyUsed() {
        adTypeLogger.log(Level.ERROR) { describeLoadAlreadyUsed() }

        loadListener?.onFailedToLoad(LoadError.AlreadyUsed, null)
    }

    private fun failShowAlreadyUsed() {
        val error = ShowError.AlreadyUsed
        logShowFailure(showError = error, loadResult = null)

        showListener?.onFailedToShow(error)
    }

    /**
     * The detector is bound to the Activity passed to show, and a new one replaces any earlier one
     * on each accepted show.
     */
    private fun enableScreenshotDetector(activity: Activity) {
        if (XMediatorToggles.isFullscreenScreenshotsReportEnabled.not()) return
        logInfo { describeScreenshotDetectorEnabled() }
        screenshotDetector = ScreenshotDetector(activity, AppVisibilityState())
    }

    /**
     * Cancelling the scope stops pending load work. The listeners are detached from the primary
     * loadable before destroy, so callbacks it fires during teardown are not delivered through
     * them, and then the pending showJob is cancelled.
     */
    private fun release() {
        scope.cancel()

        closeDelayController?.cancel()

        loadedAd?.let {
            // The rewardListener and showListener casts apply only to adapters that implement
            // Rewardable or Showable; loadListener is cleared on every adapter.
            val ad = it.waterfallResult.primaryLoadable
            (ad as? Rewardable)?.rewardListener = null
            (ad as? Showable)?.showListener = null
            ad.loadListener = null
            ad.destroy()
            it.showJob?.cancel()
        }
        loadedAd = null
        screenshotDetector = null
    }

    private fun describeDestroy(): String = "Called ${adType.longName}#destroy()"

    private fun describeCreated(): String = "${adType.longName} created for waterfall: $placementId"

    private fun describeLoad() = "Called ${adType.longName}#load()"

    private fun describeShow(adSpace: String?): String {
        return "Called ${adType.longName}#show() with adSpace: $adSpace"
    }

    private fun describeLoaded(result: AdShowable): String {
        val loadResult = result.waterfallResult.loadResult
        return "${adType.longName} (lid:${loadResult.adLifecycle.lifecycleId}) Loaded - ${loadResult.describeNetwork()}"
    }

    private fun describeNoFill(loadResult: InternalLoadResult): String =
        "${adType.longName} (lid:${loadResult.adLifecycle.lifecycleId}) No Fill"

    private fun describeRequestFailed(error: HttpError): String =
        "${adType.longName} Request Failed - Http error: ${error.message}"

    private fun describeLoadAlreadyUsed(): String =
        "Cannot perform load. ${adType.longName} already used."

    private fun describeScreenshotDetectorEnabled(): String = "Screenshot detector enabled"

    private fun logInfo(message: () -> String) {
        adTypeLogger.log(Level.INFO, message)
    }

    /**
     * The network prefix is added only when a load result with a firstSuccess is given; otherwise
     * the prefix is an empty string. Only onFailedToShow passes a result, so the other callers log
     * without it.
     */
    private fun logShowFailure(showError: ShowError, loadResult: InternalLoadResult?) {
        val placement = loadResult?.let { result ->
            result.firstSuccess?.let { success ->
                "(lid:${result.adLifecycle.lifecycleId}) Network: ${success.information.name} - SubNetwork: ${success.subNetwork ?: "-"} "
            }
        } ?: ""
        adTypeLogger.log(Level.WARN) { describeShowError(showError, placement) }
    }

    /**
     * The when is used as an expression, so it must cover every ShowError case. For example,
     * ShowFailed with adapterCode 3, errorName "X" and no placement yields "<longName> show
     * failed. Adapter code 3. Adapter error name X."
     */
    private fun describeShowError(showError: ShowError, placement: String) = when (showError) {
        is ShowError.ShowFailed -> buildString {
            if (placement.isNotBlank()) {
                append(placement)
            }
            append("${adType.longName} show failed.")

            showError.adapterCode?.let { code ->
                append(" Adapter code ${code.toInt()}.")
            }
            showError.errorName?.let { error ->
                append(" Adapter error name $error.")
            }
        }

        ShowError.NotRequested ->
            "Cannot perform show. ${adType.longName} not requested."

        ShowError.Loading ->
            "Cannot perform show. ${adType.longName} is loading."

        ShowError.AlreadyUsed ->
            "Cannot perform show. $placement ${adType.longName} already used."

        ShowError.NoLongerAvailable ->
            "Cannot show failed. $placement ${adType.longName} no longer available."
    }

    /**
     * Reports the reward to the close tracker, then to the tracker with timeToShow from
     * loadDuration and timeToLoad from elapsedTime, and then to the public listener. The public
     * listener is called even when adTracker is null.
     */
    private inner class RewardEarnListener : RewardListener {

        override fun onEarnReward() {
            logInfo { describeEarnReward() }

            closeDelayController?.triggerReward(TrackingEvent.EarnedReward)

            adTracker?.let {
                val showDetails = ShowDetails(
                    timeToShow = it.loadDuration,
                    timeToLoad = it.elapsedTime
                )
                it.notifierService.trackEarnedReward(
                    loadResult = it.waterfallResultProvider.loadResult
                        .withImpressionInfo(it.impressionInfo),
                    details = showDetails,
                    requestId = it.requestId,
                )
            }

            rewardListener?.onEarnedReward()
        }

        private fun describeEarnReward(): String = "Received rewardListener#onEarnReward"
    }

    /**
     * One instance is attached per fill and keeps that fill's LoadableAdResult, so network names,
     * placement and lifecycle ids in its logs and tracking come from that fill, not from loadedAd.
     */
    internal inner class AdapterShowCallbacks(private val waterfallLoaded: LoadableAdResult) :
        AdapterShowListener {

        override fun onShowed() {
            logInfo { describeShowed() }

            showListener?.onShowed()

            screenshotDetector?.start(
                placementId = waterfallLoaded.loadResult.placementId,
                adType = adType,
                loadResult = waterfallLoaded.loadResult
            )

            // This branch is the complement of the check in trackNetworkImpression. When
            // network-SDK impression tracking is on for this network, the impression is left to
            // onNetworkImpression; otherwise it is tracked here with no impression info.
            if (XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(waterfallLoaded.loadResult.getNetworkName()).not()) {
                trackImpression(waterfallLoaded.loadResult, impressionInfo = null)
            }
        }

        /**
         * With a close tracker, handleDismissed runs from its close callback and the return skips
         * the direct call below; without one, dismissal is handled immediately.
         */
        override fun onDismissed() {
            closeDelayController?.let { delayTracker ->
                delayTracker.close(waterfallLoaded.loadResult.firstSuccess) {
                    handleDismissed()
                }
                return
            }

            handleDismissed()
        }

        /**
         * Maps the adapter error to the public ShowFailed with the same code and name. It then
         * tracks it, logs it with the network prefix, notifies the listener, stops the detector
         * and reports to adProviderService, all before release.
         */
        override fun onFailedToShow(adapterShowError: AdapterShowError) {
            stateMachine.onEvent(FullscreenStateType.FailedToShow) {
                adapterShowError.let {
                    when (it) {
                        is AdapterShowError.ShowFailed -> ShowError.ShowFailed(it.adapterCode, it.errorName)
                    }
                }.also {
                    adTracker?.trackImpressionError(it)
                    logShowFailure(showError = it, loadResult = waterfallLoaded.loadResult)
                    showListener?.onFailedToShow(it)
                    screenshotDetector?.stop()
                    adProviderService.reportError(waterfallLoaded.loadResult.placementId)
                }
                release()
            }
        }

        override fun onClicked() {
            logInfo { describeClicked() }

            adTracker?.trackClick()
            showListener?.onClicked()
        }

        override fun onNetworkImpression() {
            trackNetworkImpression()
        }

        override fun onNetworkImpression(info: AdapterImpressionInfo) {
            trackNetworkImpression(info)
        }

        /**
         * Gated by the Dismissed event, and may run later than onDismissed when a close tracker
         * delays it.
         */
        fun handleDismissed() {
            logInfo { describeDismissed() }

            stateMachine.onEvent(FullscreenStateType.Dismissed) {
                adTracker?.apply {
                    // sessionStart becomes the time since loadEndTime when that is set; for
                    // example, loadEndTime 10000 and now 25000 give 15000, which is also passed as
                    // timeToClose. If loadEndTime is null, the existing sessionStart is kept.
                    loadEndTime?.let {
                        sessionStart = timeProvider.nowMillis() - it
                    }
                    val loadResult = waterfallResultProvider.loadResult.withImpressionInfo(impressionInfo)
                    adsEventsTracker.storeSessionTime(
                        adType = loadResult.adType,
                        sessionStart = sessionStart,
                    )
                    val showDetails = ShowDetails(
                        timeToShow = loadDuration,
                        timeToClose = sessionStart,
                        timeToLoad = elapsedTime
                    )
                    notifierService.trackClosed(
                        loadResult = loadResult,
                        details = showDetails,
                        requestId = requestId,
                    )
                }

                showListener?.onDismissed()

                screenshotDetector?.stop()
                // The placement id is reported to adProviderService on dismissal as well as on
                // show failure.
                adProviderService.reportError(waterfallLoaded.loadResult.placementId)

                // Interstitials are fully released on dismissal. Other types only detach the load
                // and show listeners, which leaves the adapter and any reward listener in place.
                if (adType == AdType.INTERSTITIAL) {
                    release()
                } else {
                    loadedAd?.waterfallResult?.primaryLoadable?.loadListener = null
                    (loadedAd?.waterfallResult?.primaryLoadable as? Showable)?.showListener = null
                }
            }
        }

        /**
         * Used only when there is no adTracker to issue an id; the random UUID still lets
         * ImpressionData be built, and the warning records the untracked impression.
         */
        private fun createImpressionId(result: InternalLoadResult): String {
            val impressionId = UUID.randomUUID().toString()
            adTypeLogger.log(Level.WARN) {
                describeUntrackedImpression(
                    result,
                    impressionId,
                )
            }
            return impressionId
        }

        private fun describeUntrackedImpression(result: InternalLoadResult, impressionId: String): String =
            "${result.describeNetwork()} tracked its impression $impressionId without an adNotifier"

        /**
         * The log line is written on every network impression, but tracking happens only when the
         * per-network toggle is on.
         */
        fun trackNetworkImpression(info: AdapterImpressionInfo? = null) {
            logInfo { describeTrackNetwork(waterfallLoaded.loadResult) }
            if (XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(waterfallLoaded.loadResult.getNetworkName())) {
                trackImpression(waterfallLoaded.loadResult, info)
            }
        }

        /**
         * Reaches the close tracker before anything else. The ImpressionData built here may be
         * null, and then the show listener's onImpression is skipped; the warnings are logged
         * either way.
         */
        fun trackImpression(result: InternalLoadResult, impressionInfo: AdapterImpressionInfo?) {
            closeDelayController?.triggerReward(TrackingEvent.Impression)

            val impressionId = adTracker?.trackImpression(impressionInfo) ?: createImpressionId(result)

            val fillResult = result.withImpressionInfo(impressionInfo).toLoadResult()
            val impressionData: ImpressionData? = ImpressionData.from(
                id = impressionId,
                loadResult = fillResult,
                placementId = result.placementId,
                adSpace = adSpace
            )
            warnMissingTracking(impressionData, result)

            impressionData?.run { showListener?.onImpression(this) }
        }

        /**
         * The three checks are independent, so one impression can log up to three separate
         * warnings.
         */
        private fun warnMissingTracking(impressionData: ImpressionData?, result: InternalLoadResult) {
            if (adTracker == null) {
                XMediatorLogger.warning(logTag) { describeNullAdNotifier(result) }
            }
            if (impressionData == null) {
                XMediatorLogger.warning(logTag) {
                    describeNullImpressionData(result)
                }
            }
            if (showListener == null) {
                XMediatorLogger.warning(logTag) {
                    describeNullShowListener(result)
                }
            }
        }

        private fun describeNullShowListener(result: InternalLoadResult) = "($uuid) " +
            "placementId: ${result.placementId} " +
            "adSpace: $adSpace" +
            " -- showListener is null"

        private fun describeNullImpressionData(result: InternalLoadResult) = "($uuid) " +
            "placementId: ${result.placementId} " +
            "adSpace: $adSpace" +
            " -- impressionData is null"

        private fun describeNullAdNotifier(result: InternalLoadResult) = "($uuid) " +
            "placementId: ${result.placementId} " +
            "adSpace: $adSpace" +
            " -- AdNotifier is null"

        private fun describeShowed() = "(lid:${waterfallLoaded.loadResult.adLifecycle.lifecycleId}) Received showListener#onShowed"

        private fun describeClicked() = "(lid:${waterfallLoaded.loadResult.adLifecycle.lifecycleId}) Received showListener#onClicked"

        private fun describeDismissed() = "(lid:${waterfallLoaded.loadResult.adLifecycle.lifecycleId}) Received showListener#onDismissed"

        private fun describeImpression(): String {
            return "(lid:${waterfallLoaded.loadResult.adLifecycle.lifecycleId}) Received showListener#onNetworkImpression - ${
                waterfallLoaded.loadResult.describeNetwork()
            }"
        }

        private fun describeTrackNetwork(result: InternalLoadResult): String = describeImpression()
    }
}
