/*
 * Runs the load, display and refresh cycle of one banner placement. load() calls startLoad, which
 * moves the state machine on Load and launches a coroutine that asks adProviderService for an ad.
 * handleLoadResult then either reports a failure and schedules a backoff retry through
 * retryLoader, or passes a view to onAdLoaded. onAdLoaded delivers the view at once, or holds it
 * until the autorefresh timer completes. Delivery creates a BannerAd, attaches its view and
 * rebuilds the autoload and autorefresh timers, and the autoload timer starts the next load. Each
 * transition first asks the current state for its next state; a refused event is reported and
 * causes no side effects.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.StateMachine
import com.drabenex.xmediator.core.domain.adprovider.AdProvider
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.CacheShowErrors
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.AppVisibilityStateHolder
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerContainer
import com.drabenex.xmediator.core.domain.banner.BannerLifecycleHandler
import com.drabenex.xmediator.core.domain.banner.BannerController
import com.drabenex.xmediator.core.domain.banner.BannerHandle
import com.drabenex.xmediator.core.domain.banner.PausableDelayedCallback
import com.drabenex.xmediator.core.domain.banner.PausableDelayedTask
import com.drabenex.xmediator.core.domain.banner.RefreshDelay
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionTrackingStoreFactory
import com.drabenex.xmediator.core.domain.banner.impressiontracking.LoadResultHolder
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ViewabilityImpressionTrackerFactory
import com.drabenex.xmediator.core.domain.banner.states.BannerEvent
import com.drabenex.xmediator.core.domain.banner.states.BannerStateMachine
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.RetryPolicy
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.TrackingServices
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.infrastructure.repositories.RetryConfigurations
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.LoadPerceivedStopWatch
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.banner.BannerAd
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.min

/**
 * The class which handles the Ad lifecycle for demand source banners.
 */
public class Banner internal constructor(
    public val placementId: String,
    internal val uuid: String,
    private val embeddableInflater: BannerHandle,
    private val coroutineDispatchers: CoroutineDispatchers,
    private val retryLoadConfiguration: RetryPolicy,
    appVisibilityState: AppVisibilityState = AppVisibilityState(),
    private val adNotifierProvider: TrackingServices,
    private val adTypeLogger: AdTypeLogger,
    private val autoRefreshTimerFactory: RefreshTimerFactory = DefaultRefreshTimerFactory(),
    private val autoLoadTimerFactory: RefreshTimerFactory = DefaultRefreshTimerFactory(),
    private val impressionTrackerFactory: ImpressionTrackingStoreFactory = ViewabilityImpressionTrackerFactory(),
    private val notifierService: AdEventTracker,
    private val loadPerceivedStopWatch: LoadPerceivedStopWatch = LoadPerceivedStopWatch(),
    private val adLifecycleFactory: WaterfallEntityFactory,
    private val adProviderService: AdProvider,
) {
    /**
     * The [Banner] event listener. It will be `null` by default. Set
     * it to be notified when a managed state change occurs.
     *
     * @see Listener
     */
    public var listener: Listener? = null

    /**
     * The identification string of the ad space. Commonly
     * used to define between different ad locations in an
     * application that use the same ad load code.
     */
    public var adSpace: String? = null
        set(value) {
            // The live bannerAd is updated as well as the stored value. startLoad rereads this
            // value to add "app_ad_space" to the properties of each later request.
            bannerAd?.adSpace = value
            field = value
        }

    /**
     * Holds at most one action for the next resume(). Only forceAutorefreshOnResume sets it, and a
     * later call overwrites the earlier action.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Stays false until the first resume(). forceAutorefreshOnResume reads it to decide whether to
     * run its action now or defer it.
     */
    private var resumed = false

    /**
     * The ad wrapper now in use. recreateBannerAd replaces it, and destroy() destroys it and sets
     * it to null, so isReady is false after destroy.
     */
    internal var bannerAd: BannerAd? = null

    /**
     * The same element is added to the context of scope, retryLoader and every timer the banner
     * creates.
     */
    private val coroutineExceptionHandler: BannerSpecialInlinedCoroutineExceptionHandlerClosure =
        BannerSpecialInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key)

    /**
     * Every event goes through machine.currentState.next(event). A null result means the event is
     * not allowed in the current state.
     */
    private val stateMachine = BannerStateMachine(BannerStateMachineClosure(this))

    /**
     * The SupervisorJob keeps one failing child, such as a load, from cancelling its siblings,
     * such as the visibility collector. destroy() cancels the whole scope.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + coroutineDispatchers.main + coroutineExceptionHandler
    )

    /**
     * Each new load cancels this job first, so only the latest request's result reaches
     * handleLoadResult.
     */
    private var loadJob: Job? = null

    /**
     * Null means the next retry waits the policy's initialDelay. It grows each time a retry fires
     * and is cleared by any non-retry load.
     */
    private var retryDelayOverride: Int? = null

    /**
     * The properties from the last startLoad, stored before adSpace is merged in. Retries and
     * autoloads reuse them.
     */
    private var customProperties = CustomProperties()

    /**
     * Schedules delayed retry loads. startLoad and destroy() both stop it, so a new load or
     * teardown drops any pending retry.
     */
    internal val retryLoader = PausableDelayedCallback(
        SupervisorJob() + scope.coroutineContext + coroutineExceptionHandler,
        "Retry",
        uuid
    )

    /**
     * Created on each fill with a Milliseconds config. When it completes it calls
     * autoloadCallback, which starts the next load.
     */
    private var autoloadTimer: PausableDelayedTask? = null

    /**
     * Gates delivery. onAdLoaded holds a new view until this timer has completed.
     */
    private var autorefreshTimer: PausableDelayedTask? = null

    public val isReady: Boolean
        get() = bannerAd?.isReady ?: false

    /**
     * The view is read from the container on every access. The access throws once the container
     * returns null, which the message ties to destruction.
     */
    public val view: View
        get ()  {
            return embeddableInflater.view
                ?: throw IllegalStateException("Failed to get Banner view. Banner is already destroyed.")
        }

    /**
     * Nullable, but restartTimers dereferences it with !! to get beingShownFlow.
     */
    internal val viewable: BannerController?
        get () = embeddableInflater.getViewable()

    internal val currentState: StateMachine.State<BannerEvent>
        get() = stateMachine.machine.currentState

    /**
     * Side effects of construction run once. They are tied to scope, so destroy() ends them.
     */
    init {
        // Each app visibility value is passed to the closure built with this banner. Collection
        // lasts until scope is cancelled.
        appVisibilityState.visibilityFlow
            .onEach(BannerSetRetryTimerBehaviourForAppVisibilityClosure(this))
            .launchIn(scope)
        adTypeLogger.log(Level.INFO) { "Banner created for waterfall: $placementId" }

        // The handler receives this banner and the launched coroutine's scope, so its work stops
        // when destroy() cancels scope.
        scope.launch {
            BannerLifecycleHandler(AppVisibilityStateHolder(), this@Banner).start(this)
        }

        // A Created viewer event is saved with a null lifecycle id, because no load has created
        // one yet.
        notifierService.saveEvent(
            notifierService.sessionId,
            null,
            ViewerEvent.Type.Created,
            notifierService.eventPayloadFactory.build()
        )
    }

    @JvmOverloads
    public fun load(customProperties: CustomProperties = CustomProperties()) {
        // With this toggle, the autorefresh timer is forced to complete so that the manual load's
        // ad is not held back waiting for it in onAdLoaded.
        if (XMediatorToggles.isBannerManualLoadForceAutorefreshEnabled) {
            forceAutorefreshOnResume()
        }
        startLoad(isRetry = false, customProperties = customProperties, isManualLoad = true)
    }

    public fun destroy() {
        adTypeLogger.log(Level.INFO) { "Called Banner#destroy()" }

        // Teardown happens only if the current state accepts Destroy. Otherwise the call is
        // reported and nothing is released.
        val machine = stateMachine.machine
        val nextState = machine.currentState.next(BannerEvent.Destroy)
        if (nextState != null) {
            machine.currentState = nextState
            // Cancelling the scope ends the load job, the visibility collector and the lifecycle
            // handler. The timers run under their own SupervisorJob contexts, so they are stopped
            // explicitly below.
            scope.cancel()
            embeddableInflater.destroy()
            retryLoader.stop()
            autorefreshTimer?.stop()
            autoloadTimer?.stop()
            notifierService.saveEvent(
                notifierService.sessionId,
                null,
                ViewerEvent.Type.Destroyed,
                notifierService.eventPayloadFactory.build()
            )
            // The ad is destroyed after the container, and the reference is then cleared so
            // isReady returns false.
            bannerAd?.destroy()
            bannerAd = null
        } else {
            StateMachine.reportInvalidTransition(machine, machine.currentState, BannerEvent.Destroy)
        }
    }

    /**
     * Only the two timers are paused here; retryLoader keeps running. resume() continues them.
     */
    internal fun pause() {
        adTypeLogger.log(Level.INFO) { "Banner view hidden. Pausing banner." }
        resumed = false
        autoloadTimer?.pause()
        autorefreshTimer?.pause()
    }

    /**
     * The pending action runs before the timers resume. That way a forced autorefresh completes
     * and stops its timer before that timer would be resumed.
     */
    internal fun resume() {
        adTypeLogger.log(Level.INFO) { "Banner view visible. Resuming banner." }
        resumed = true
        pendingAction?.invoke()
        pendingAction = null
        autoloadTimer?.resume()
        autorefreshTimer?.resume()
    }

    /**
     * The ad wrapper is rebuilt for the adapter with force-destroy of the old one. No view is
     * attached, no state transition is made and no timer is restarted.
     */
    internal fun refreshBannerByNetwork(
        adapter: BannerAdapter,
        loadResult: InternalLoadResult,
    ) {
        recreateBannerAd(adapter, loadResult, shouldDelayRecreation = true)
    }

    /**
     * The listener receives AlreadyUsed with a null load result.
     */
    internal fun notifyAlreadyUsed() {
        adTypeLogger.log(Level.WARN) { "Cannot perform load. Banner already used." }
        listener?.onFailedToLoad(LoadError.AlreadyUsed, null)
    }

    /**
     * Suspends until the provider answers. Error carries a FillResult and Success carries the
     * loadable result.
     */
    internal suspend fun resolveAdProvider(customProperties: CustomProperties): Either<FillResult, LoadableAdResult> =
        adProviderService.requestAd(AdLoadData(placementId, customProperties))

    // Forces the autorefresh timer to finish, right away if resumed or else on the next resume
    private fun forceAutorefreshOnResume() {
        // Marks the timer completed and runs its onComplete, which may be a deliverAd action
        // queued by onAdLoaded, then stops it. If there is no timer yet, the action does nothing.
        val action: () -> Unit = {
            autorefreshTimer?.let { timer ->
                timer.completed = true
                timer.onComplete?.invoke()
                timer.stop()
            }
        }
        // The action is stored first and cleared if it runs now. If the banner is paused, resume()
        // runs it later.
        pendingAction = action
        if (resumed) {
            action()
            pendingAction = null
        }
    }

    private fun startLoad(
        isRetry: Boolean,
        customProperties: CustomProperties,
        isManualLoad: Boolean,
    ) {
        // The log line is written even when the Load transition is then refused.
        logLoadRequest(isRetry, isManualLoad)

        val machine = stateMachine.machine
        // If the current state refuses Load, nothing below runs and no request is made.
        val nextState = machine.currentState.next(BannerEvent.Load)
        if (nextState != null) {
            machine.currentState = nextState
            // The start time is read and cleared by onAdLoaded to compute perceived load time.
            loadPerceivedStopWatch.startTime = loadPerceivedStopWatch.clock.nowMillis()
            // The previous job, any pending retry and the autoload timer are all stopped, so only
            // one load chain is active. The autorefresh timer keeps running because it gates
            // delivery.
            loadJob?.cancel()
            retryLoader.stop()
            autoloadTimer?.stop()
            // Manual loads and autoloads reset backoff; only retries keep the grown delay.
            if (!isRetry) retryDelayOverride = null
            this.customProperties = customProperties

            // For example, properties {a=1} with adSpace "top" become {a=1, app_ad_space=top}. A
            // caller's own app_ad_space key is overwritten by the map plus.
            val adjustedForMediator = adSpace?.let {
                CustomProperties(customProperties.all + ("app_ad_space" to it))
            } ?: customProperties

            this.loadJob = scope.launch {
                // Each attempt gets a new lifecycle id, which the Loading event records.
                val adLifecycle = adLifecycleFactory.createEntityId(placementId)
                notifierService.saveEvent(
                    notifierService.sessionId,
                    adLifecycle.lifecycleId,
                    ViewerEvent.Type.Loading,
                    notifierService.eventPayloadFactory.build()
                )

                val result = resolveAdProvider(adjustedForMediator)

                handleLoadResult(result)
            }
        } else {
            StateMachine.reportInvalidTransition(machine, machine.currentState, BannerEvent.Load)
        }
    }

    /**
     * Runs in the load coroutine on the scope's dispatcher. FillResult kinds other than NoFill and
     * RequestError are ignored and schedule no retry.
     */
    private fun handleLoadResult(result: Either<FillResult, LoadableAdResult>) {
        when(result) {
            is Either.Error -> {
                when (val error = result.error) {
                    is FillResult.NoFill -> handleNoFill(error).also { retryLoadCallback() }
                    is FillResult.RequestError -> handleRequestFailed(error).also { retryLoadCallback() }
                    else -> {}
                }
            }

            is Either.Success -> {
                // extractAdapter casts, so a non-banner loadable throws here. A banner adapter
                // without a view takes the else branch.
                val adapter = extractAdapter(success = result.value)
                val view = adapter.view
                if (view != null) {
                    onAdLoaded(result.value.loadResult, adapter, view)
                } else {
                    // On this path a missing view counts as NoFill without calling the listener. A
                    // CACHE_EMPTY impression error is tracked with zero times, and a retry is
                    // scheduled only if the transition succeeded.
                    if (XMediatorToggles.adRepositoryBannerEmptyCache) {
                        adTypeLogger.log(Level.INFO) { "Adapter: $adapter  is not a BannerAdapter, or its bannerView is null" }

                        val machine = stateMachine.machine
                        val nextState = machine.currentState.next(BannerEvent.NoFill)
                        if (nextState != null) {
                            machine.currentState = nextState

                            // Reports an impression error for the cached result without a view
                            val waterfallResultProvider: AdResult =
                                LoadResultHolder(result.value.loadResult)
                            val impressionNotifier = adNotifierProvider.notifierService
                            val showError = CacheShowErrors.CACHE_EMPTY
                            val failedLoadResult = waterfallResultProvider.loadResult
                            impressionNotifier.trackImpressionError(failedLoadResult, 0L, null, null, showError, 0L)

                            retryLoadCallback()
                        } else {
                            StateMachine.reportInvalidTransition(machine, machine.currentState, BannerEvent.NoFill)
                        }
                    } else {
                        // On this path a RequestError with "null_view" is made up, so the listener
                        // gets RequestFailed. The retry is scheduled regardless of the transition.
                        adTypeLogger.log(Level.ERROR) { "Adapter: $adapter  is not a BannerAdapter, or its bannerView is null" }
                        val error = FillResult.RequestError(HttpError.Unexpected("null_view"))

                        handleRequestFailed(error)
                        retryLoadCallback()
                    }
                }
            }
        }
    }

    /**
     * The listener gets NoFill along with the public form of the waterfall's load result.
     */
    private fun handleNoFill(error: FillResult.NoFill) {
        adTypeLogger.log(Level.INFO) { "Banner No Fill" }
        adTypeLogger.log(Level.DEBUG) { "Banner No Fill - Result: ${error.loadResult}" }

        val machine = stateMachine.machine
        val nextState = machine.currentState.next(BannerEvent.NoFill)
        if (nextState != null) {
            machine.currentState = nextState
            listener?.onFailedToLoad(LoadError.NoFill, error.loadResult.toLoadResult())
        } else {
            StateMachine.reportInvalidTransition(machine, machine.currentState, BannerEvent.NoFill)
        }
    }

    /**
     * Unlike NoFill, the listener gets a null load result here; only the HTTP error is passed on.
     */
    private fun handleRequestFailed(error: FillResult.RequestError) {
        adTypeLogger.log(Level.INFO) { "Banner Request Failed - Http error: ${error.httpError.message}" }

        val machine = stateMachine.machine
        val nextState = machine.currentState.next(BannerEvent.RequestFailed)
        if (nextState != null) {
            machine.currentState = nextState
            listener?.onFailedToLoad(
                LoadError.RequestFailed(error.httpError),
                null
            )
        } else {
            StateMachine.reportInvalidTransition(machine, machine.currentState, BannerEvent.RequestFailed)
        }
    }

    private fun onAdLoaded(
        loadResult: InternalLoadResult,
        adapter: BannerAdapter,
        adView: View,
    ) {
        adTypeLogger.log(Level.INFO) { "(lid:${loadResult.adLifecycle.lifecycleId}) Banner Loaded - ${loadResult.describeNetwork()}" }
        adTypeLogger.log(Level.DEBUG) { "Banner Loaded - Result: $loadResult" }

        // For example, a start of 1000 and now of 1450 give 450 ms. coerceAtLeast(0) clamps a
        // clock that went backwards. Clearing startTime means a second call without a new load
        // reports 0.
        val startTime = loadPerceivedStopWatch.startTime
        val loadPerceivedTime = if (startTime != null) {
            val now = loadPerceivedStopWatch.clock.nowMillis()
            loadPerceivedStopWatch.startTime = null
            (now - startTime).coerceAtLeast(0L)
        } else {
            0L
        }

        // The values are captured so delivery can happen later, when the autorefresh timer
        // completes.
        val showViewAction: () -> Unit = {
            deliverAd(
                loadResult = loadResult,
                adapter = adapter,
                adView = adView,
                loadPerceivedTime = loadPerceivedTime
            )
        }

        // A null timer means no ad has been delivered with a Milliseconds config yet, so the view
        // is shown at once.
        val timerToSync = autorefreshTimer
        if (timerToSync == null) {
            showViewAction()
        } else {
            // Delivered now if the autorefresh timer already finished, otherwise when it finishes
            if (timerToSync.completed) {
                showViewAction()
            }
            // The assignment replaces autorefreshCallback set by restartTimers. A completed timer
            // delivers now; otherwise the view is delivered when the timer completes.
            timerToSync.onComplete = showViewAction
        }
    }

    private fun deliverAd(
        loadResult: InternalLoadResult,
        adapter: BannerAdapter,
        adView: View,
        loadPerceivedTime: Long,
    ) {
        // If Fill is refused, the loaded view is never attached and the timers are left as they
        // are.
        val machine = stateMachine.machine
        val nextState = machine.currentState.next(BannerEvent.Fill)
        if (nextState != null) {
            machine.currentState = nextState
            adTypeLogger.log(Level.INFO) { "(lid:${loadResult.adLifecycle.lifecycleId}) Refresh banner view" }

            createBannerAd(loadResult, adapter, adView, loadPerceivedTime)
            // The timers are rebuilt only after the new ad exists, so the refresh and autoload
            // delays count from its delivery.
            restartTimers(loadResult)
        } else {
            StateMachine.reportInvalidTransition(machine, machine.currentState, BannerEvent.Fill)
        }
    }

    private fun createBannerAd(
        loadResult: InternalLoadResult,
        adapter: BannerAdapter,
        adView: View,
        loadPerceivedTime: Long,
    ) {
        // The view is attached inside recreateBannerAd, between building the BannerAd and starting
        // it.
        recreateBannerAd(adapter, loadResult, loadPerceivedTime) { attachView(adView) }
    }

    /**
     * The order is: destroy the old ad, build the new one, attach the view, then start. So the
     * view is already in the container when start() receives the elapsed time, which is null for
     * network refreshes.
     */
    private fun recreateBannerAd(
        adapter: BannerAdapter,
        result: InternalLoadResult,
        loadPerceivedTime: Long? = null,
        shouldDelayRecreation: Boolean = false,
        addToViewHierarchy: (() -> Unit)? = null
    ) {
        // force is true only on the refreshBannerByNetwork path.
        bannerAd?.destroy(force = shouldDelayRecreation)
        bannerAd = BannerAd(this, adapter, viewable, result, adTypeLogger, adNotifierProvider, notifierService, impressionTrackerFactory = impressionTrackerFactory, adLifecycleFactory = adLifecycleFactory)

        addToViewHierarchy?.invoke()

        bannerAd?.start(elapsedTime = loadPerceivedTime)
    }

    private fun attachView(adView: View) {
        embeddableInflater.attach(adView)

        // A hidden view is only logged; loading and timers carry on.
        if (view.isShown.not()) {
            adTypeLogger.log(Level.DEBUG) { "Banner loaded but view is not shown." }
        }
    }

    private fun restartTimers(loadResult: InternalLoadResult) {
        // When neither toggle condition holds, the timers are not rebuilt and any existing
        // autorefresh timer stays in place. A non-Milliseconds config also leaves the timers
        // untouched.
        if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled ||
            XMediatorToggles.autorefreshNetworkSdkEnabled(loadResult.getNetworkName()).not()
        ) {

            when (val timesConfig = loadResult.adConfiguration.autoRefresh) {
                is RefreshDelay.Milliseconds -> {
                    // The previous autoload timer was already stopped by startLoad, so it is
                    // simply replaced here.
                    autoloadTimer = autoLoadTimerFactory.create(
                        coroutineContext = SupervisorJob() + coroutineDispatchers.main + coroutineExceptionHandler,
                        taskName = "NewAutoload",
                        uuid = uuid,
                        viewVisibilityStateFlow = viewable!!.beingShownFlow
                    )
                    // Checking completed first covers a timer that is already complete. The
                    // callback is still registered for later completions.
                    autoloadTimer?.let { timer ->
                        val callback: () -> Unit = { autoloadCallback() }
                        if (timer.completed) {
                            callback()
                        }
                        timer.onComplete = callback
                    }
                    // delay is how long the shown ad stays up before the next load starts.
                    autoloadTimer?.schedule(timesConfig.delay)

                    // The old autorefresh timer is stopped before being replaced, so it cannot
                    // call into a stale callback.
                    autorefreshTimer?.stop()
                    autorefreshTimer = autoRefreshTimerFactory.create(
                        coroutineContext = SupervisorJob() + coroutineDispatchers.main + coroutineExceptionHandler,
                        taskName = "NewAutorefresh",
                        uuid = uuid,
                        viewVisibilityStateFlow = viewable!!.beingShownFlow
                    )
                    autorefreshTimer?.let { timer ->
                        val callback: () -> Unit = { autorefreshCallback() }
                        if (timer.completed) {
                            callback()
                        }
                        timer.onComplete = callback
                    }
                    // After refresh elapses the timer completes, which lets the next loaded ad
                    // through onAdLoaded.
                    autorefreshTimer?.schedule(timesConfig.refresh)
                }
                else -> {}
            }
        }
    }

    /**
     * With initialDelay 1000, multiplier 2.0 and maxDelay 8000, successive retries wait 1000,
     * 2000, 4000, 8000, 8000. The override becomes min(delay*multiplier, maxDelay) just before
     * each retry load starts. A disabled policy schedules nothing.
     */
    private fun retryLoadCallback() {
        val configuration = retryLoadConfiguration
        if (configuration is RetryPolicy.EnabledRetryPolicy) {
            val delay = retryDelayOverride ?: configuration.initialDelay
            retryLoader.schedule(delay.toLong()) {
                // Each retry waits longer than the last, up to the configured maximum
                retryDelayOverride = min((delay * configuration.multiplier).toInt(), configuration.maxDelay)
                startLoad(isRetry = true, customProperties = customProperties, isManualLoad = false)
            }
        }
    }

    /**
     * isRetry is false, so backoff resets. The last stored customProperties are reused.
     */
    private fun autoloadCallback() {
        startLoad(isRetry = false, customProperties = customProperties, isManualLoad = false)
    }

    /**
     * With no ad waiting, completing the autorefresh timer just stops it. A later onAdLoaded then
     * sees completed and delivers at once.
     */
    private fun autorefreshCallback() {
        autorefreshTimer?.stop()
    }

    private fun logLoadRequest(
        isRetry: Boolean,
        isManualLoad: Boolean
    ) {
        // For example, a retry logs "Called Banner#load() automatically (retry fired)".
        val mode = if (isManualLoad) "manually" else "automatically"
        val retrySuffix = if (isRetry) " (retry fired)" else ""
        adTypeLogger.log(Level.INFO) { "Called Banner#load() $mode$retrySuffix" }
    }

    private fun extractAdapter(success: LoadableAdResult): BannerAdapter {
        adTypeLogger.log(Level.DEBUG) { "Consuming BannerAdapter" }

        // An unchecked cast: a loadable that is not a BannerAdapter throws ClassCastException.
        return success.primaryLoadable as BannerAdapter
    }

    //region Public API
    public companion object {
        /**
         * The three Activity overloads all forward to create(placementId, size). The activity,
         * isAutoloop and isManualRefresh arguments have no effect.
         */
        @JvmStatic
        public fun create(activity: Activity, placementId: String, size: Size): Banner =
            create(
                activity,
                placementId,
                size,
                isAutoloop = false,
                isManualRefresh = false
            )

        @JvmStatic
        public fun create(
            activity: Activity,
            placementId: String,
            size: Size,
            isAutoloop: Boolean
        ): Banner =
            create(
                activity,
                placementId,
                size,
                isAutoloop,
                isManualRefresh = false
            )

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        public fun create(
            @Suppress("UNUSED_PARAMETER") activity: Activity,
            placementId: String,
            size: Size,
            isAutoloop: Boolean,
            isManualRefresh: Boolean
        ): Banner =
            create(
                placementId,
                size
            )

        /**
         * Throws IllegalStateException before building anything if XMediator is not initialized.
         */
        @JvmStatic
        public fun create(
            placementId: String,
            size: Size,
        ): Banner {
            if (!DependencyContainer.isInitialized()) {
                throw IllegalStateException("XMediator has not been initialized yet. Make sure to call XMediator.initialize()")
            }

            // One short random id tags the logger, the event tracker and every timer of this
            // banner.
            val adTypeId = UUID.randomUUID().short()
            val loggingAdType = AdType.BANNER
            val adTypeLogger = AdTypeLogger(loggingAdType.longName, adTypeId)
            val component = DependencyContainer.createAdEventTracker(placementId, loggingAdType, adTypeId)
            // The toggle selects no retries; otherwise banner exponential backoff is used.
            val retryConfiguration =
                when (XMediatorToggles.bannerExponentialBackoffDisabled) {
                    true -> RetryPolicy.DisabledRetryPolicy.INSTANCE
                    false -> RetryConfigurations.bannerExponentialBackoff
                }

            // The container is built with the application from DependencyContainer, not the
            // activity. The ad provider is keyed by the banner size and placement.
            return Banner(
                placementId = placementId,
                uuid = adTypeId,
                embeddableInflater = BannerContainer(DependencyContainer.requireApplication(), size),
                coroutineDispatchers = DependencyContainer.coroutineDispatchers,
                retryLoadConfiguration = retryConfiguration,
                adNotifierProvider = TrackingServices(component, DependencyContainer.currentTimeProvider(), DependencyContainer.statsTrackingListener),
                adTypeLogger = adTypeLogger,
                notifierService = component,
                adLifecycleFactory = DependencyContainer.waterfallRegistry,
                adProviderService = DependencyContainer.adProviderFactory.create(AdCacheType.BannerFormat(size), placementId)
            )
        }
    }
    //endregion

    //region Nested Types
    /**
     * Size representation type for the [Banner].
     */
    public sealed class Size(public val width: Int, public val height: Int) {

        /**
         * Enumeration case for the mobile devices banner sizes.
         */
        public object Phone: Size(width = 320, height = 50)

        /**
         * Enumeration case for the tablet devices banner sizes.
         */
        public object Tablet: Size(width = 728, height = 90)

        /**
         * Enumeration case for the MREC banner sizes.
         */
        public object Mrec: Size(width = 300, height = 250)
    }

    /**
     * The `Banner` event listener, combining load and show events.
     */
    public interface Listener: LoadListener, ShowListener {

        /**
         * These defaults do nothing, so implementers override only the callbacks they need; the
         * LoadListener methods keep no default here.
         */
        public fun onNetworkImpression(loadResult: LoadResult) {}

        override fun onShowed() {}

        override fun onFailedToShow(showError: ShowError) {}

        override fun onDismissed() {}
    }

    //endregion
}
