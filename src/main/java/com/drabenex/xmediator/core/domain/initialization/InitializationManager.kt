/*
 * Runs the SDK start-up sequence. initialize only launches a job on a background scope, handing it
 * this manager and both callbacks; the other methods are steps that job can call. Those steps send
 * the init request, pre-initialize each mediation network, store name mappings, copy the server
 * response into the shared InitializationState, and start error tracking and debugging-suite
 * hooks. Data flows from an InitializationRequest through SettingsRepository to an InitResponse,
 * which applyInitSettings spreads across InitializationState and several repositories. Many steps
 * are gated by XMediatorToggles flags, read each time a step runs.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.AdProviderStarter
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.flatMap
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams
import com.drabenex.xmediator.core.domain.initialization.entities.InitPartner
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.initialization.entities.StatsParams
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsRefresher
import com.drabenex.xmediator.core.domain.initialization.utils.InitLogTags
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfigurator
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchasesService
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.tracking.PendingEventsFlusher
import com.drabenex.xmediator.core.domain.tracking.ReportSender
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.actions.BidActions
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.ErrorReportSender
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.ErrorTrackingDependencies
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.infrastructure.repositories.SettingsRepository
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class InitializationManager(
    private val sessionManager: SessionManager,
    internal val coroutineDispatchers: CoroutineDispatchers,
    internal val initializationRequestFactory: InitializationFactory,
    private val mediationNetworkWrapperProvider: MediationNetworkRegistry,
    private val initializationRepository: SettingsRepository,
    private val application: Application,
    private val activityWeakReference: WeakReference<Activity>,
    internal val timeProvider: Clock,
    private val statsRepository: StatsRepository,
    internal val userPropertiesService: UserPropertiesManager,
    private val crashHandler: CrashTracker,
    private val anrHandler: AnrTracker,
    private val sendErrors: ErrorReportSender,
    internal val appLifecycleLogger: AppLifecycleLogger,
    internal val consentRepository: ConsentRepository,
    private val remoteConfigRepository: InitBidSource,
    private val waterfallCache: BidActions,
    private val xIfaProvider: PendingEventsFlusher,
    internal val debuggingSuiteRepository: DebuggingSuiteRepository,
    internal val appDetails: AppDetails,
    internal val testDeviceSettingsRepository: ReportSender,
    private val gestureDetector: GestureDetector,
    internal val dataStore: DataStore<Preferences>,
    internal val globalStatService: GlobalStatsReporter,
    internal val mediationNetworkMappingService: MediationNetworkMappingService,
    private val saveInitError: ErrorTrackingDependencies,
    internal val adProviderStarter: AdProviderStarter,
    internal val segmentationSessionService: SessionStatsTracker,
    internal val settingsService: SettingsRefresher,
    private val mediationAdapterUpdateService: MediationAdapterConfigurator,
    internal val purchaseEventRetrier: PurchasesService
) {

    // Every initialize call launches on this one scope, which runs on the default dispatcher, so
    // the start-up work does not run on the caller's thread.
    internal val coroutineScope: CoroutineScope = CoroutineScope(coroutineDispatchers.default)

    // Returns at once without waiting for the job; results reach the caller only through
    // initCallback and mediationCallback.
    internal fun initialize(
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        // The job receives this manager itself, so it can reach the internal fields and step
        // methods declared here.
        coroutineScope.launch(block = SdkInitializationJob(this, initSettings, initCallback, mediationCallback))
    }

    // Turns the repository result into the init flow's own error type: any failure becomes
    // RequestFailed, and a success passes the InitResponse through unchanged.
    internal suspend fun requestInitialization(
        initializationRequest: InitializationRequest
    ): Either<InitResult.Error, InitResponse> {
        XMediatorLogger.debug(InitLogTags.initTag) { initRequestMessage(initializationRequest) }

        return when (val result = initializationRepository.initialize(initializationRequest)) {
            is Either.Error -> {
                // The underlying HttpError is logged and its message stored for error tracking
                // before being replaced by the generic RequestFailed, so callers see no HTTP
                // detail.
                val error = result.error
                XMediatorLogger.warning(InitLogTags.initTag) { initErrorMessage(error) }
                // saveInitError is called as a function with just the error message.
                saveInitError(error.message)
                InitResult.Error.RequestFailed.error()
            }

            is Either.Success -> result.value.success()
        }
    }

    // Resolves the adapter wrapper by class name, then initializes it with the partner's params,
    // the application and the weak activity reference. A failure from either step passes through
    // flatMap into the NetworkInitResult.
    internal suspend fun preInitializeNetwork(
        configuration: Partner,
        startTime: Long
    ): NetworkInitResult {
        val networkResult = mediationNetworkWrapperProvider.getOrCreateNetwork(configuration.classname)
            .flatMap { wrapper ->
                wrapper.initialize(
                    InitPartner(configuration.classname, configuration.name, configuration.params),
                    application,
                    activityWeakReference
                )
            }
        // Only a successful result registers the adapter class with the configurator; a failed
        // network is reported but never registered.
        return NetworkInitResult.create(configuration.name, networkResult)
            .also {
                if (it is NetworkInitResult.Success) {
                    mediationAdapterUpdateService.registerAdapter(configuration.classname)
                }
            }
            .also {
                // Elapsed time is now minus the caller's startTime; for example startTime 1000 and
                // nowMillis 1250 log "-> 250 ms".
                XMediatorLogger.debug(InitLogTags.initTag) {
                    networkPreInitMessage(
                        it,
                        timeProvider,
                        startTime
                    )
                }
            }
    }

    // With the reset toggle on, every stored mapping is cleared first, so only the mappings in
    // this response remain. With it off, updateMappings works on top of what is already stored.
    internal suspend fun saveMediationNameMappings(mediationNameMappings: Map<String, MediationNetworkMapping>) {
        if (XMediatorToggles.resetMediationNameMappingsCache) {
            mediationNetworkMappingService.cleanAll()
        }
        mediationNetworkMappingService.updateMappings(mediationNameMappings)
    }

    // Copies the init response into the shared InitializationState fields and passes parts of it
    // to other services. Anything that later reads those fields sees the values from the latest
    // successful init.
    internal suspend fun applyInitSettings(initSettings: InitSettings, initResponse: InitResponse) {
        InitializationState.initSettings = initSettings
        sessionManager.tryUpdateTimeout(initResponse.maxSessionBackgroundTime)
        InitializationState.sessionId = initResponse.sessionId
        InitializationState.timeouts = InitParams(
            initResponse.initTimeout,
            initResponse.auctionTimeout,
            initResponse.pacingSleepDuration
        )
        val stats = initResponse.stats
        InitializationState.cacheTtl = StatsParams(
            stats.historyHours,
            stats.maxHistoryHours
        )
        InitializationState.placements = initResponse.partners
        // Both the primary and the secondary retry policy get the same configuration. When the
        // response has none, the earlier values are left as they were.
        initResponse.retryLoadConfiguration?.let {
            InitializationState.primaryRetryPolicy = initResponse.retryLoadConfiguration
            InitializationState.secondaryRetryPolicy = initResponse.retryLoadConfiguration
        }
        InitializationState.pendingItems = initResponse.abTests
        // This runs after cacheTtl is set from the response's history hours.
        statsRepository.update()
        remoteConfigRepository.fetchBids(initResponse.remoteConfig)
        // Consent is updated only when the response carries an economic area; a null value leaves
        // the consent repository untouched.
        initResponse.economicArea?.let {
            consentRepository.setEconomicArea(it)
        }
        if (XMediatorToggles.isCleanWaterfallCacheEnabled) {
            waterfallCache.initialize()
        }
        // A missing caching config keeps whatever cacheEntry already held instead of clearing it.
        initResponse.instanceCachingConfig?.let {
            InitializationState.cacheEntry = initResponse.instanceCachingConfig
        }
        // The events config is stored only when batch notifications are enabled; otherwise
        // trackingState is not changed even if the server sent one.
        initResponse.eventsConfig?.let {
            if (XMediatorToggles.batchNotificationsEnabled) {
                InitializationState.trackingState = it
            }
        }
    }

    internal suspend fun logInitializationSuccess() {
        Log.i("[WeldeDor]", "X3M SDK initialization success.")
        // The value printed as Xifa is whatever flushAll returns, so logging this line also
        // triggers that flush.
        Log.i("[WeldeDor]", "Xifa: ${xIfaProvider.flushAll()}")
    }

    // Does nothing unless error tracking is enabled.
    internal fun startErrorTracking() {
        if (!XMediatorToggles.trackingErrorEnabled) return
        // getAndSet(true) lets only the first caller install the crash tracker, even across
        // repeated or concurrent calls. The ANR tracker install and sendErrors still run on every
        // call.
        if (crashHandler.installed.getAndSet(true).not()) {
            crashHandler.install()
        }
        anrHandler.install()
        sendErrors()
    }

    // The selected-network action comes from DependencyContainer, not from the constructor. A null
    // result logs nothing.
    internal suspend fun logSelectedNetwork() {
        val getSelectedNetwork: GetSelectedNetwork = DependencyContainer.getSelectedNetwork

        getSelectedNetwork.execute()?.let { network ->
            XMediatorLogger.info(Category.debuggingSuite) { inAppTestingMessage(network) }
        }
    }

    // Passes the response to the debugging suite only when that suite is enabled; otherwise it
    // returns before any other work.
    internal suspend fun handleInitializationResult(response: InitResponse) {
        if (!XMediatorToggles.isDebuggerSuiteEnabled) {
            return
        }
        debuggingSuiteRepository.setInitializationResult(response.success())
        logSelectedNetwork()
        // sendAll is evaluated first, so it runs whenever the suite is enabled. Shake detection
        // then starts only if sendAll returned true and the shake toggle is also on.
        if (testDeviceSettingsRepository.sendAll() &&
            XMediatorToggles.isDebuggerSuiteShakeDetectionEnabled
        ) {
            gestureDetector.start(activityWeakReference)
        }
    }

    // String builders for the log calls above; they are called only inside the logging lambdas.
    private companion object {
        fun initRequestMessage(request: InitializationRequest): String = "Init request: $request"

        fun initErrorMessage(httpError: HttpError): String =
            "Init failed with error: $httpError"

        fun networkPreInitMessage(
            networkResult: NetworkInitResult,
            timeProvider: Clock,
            startTime: Long
        ): String =
            "Pre-initializing network: ${networkResult.name} -> ${timeProvider.nowMillis() - startTime} ms"

        fun inAppTestingMessage(network: String) = "In-App testing enabled with network: $network"
    }
}
