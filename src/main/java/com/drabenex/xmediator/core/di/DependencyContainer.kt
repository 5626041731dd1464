/*
 * Builds and holds the SDK's object graph as one process-wide singleton, wiring storage,
 * networking, consent, tracking, segmentation, error tracking and debugging-suite services
 * together. Most members are lazy properties, so each object is created on first read and then
 * shared by every later reader. Any toggle or state read inside a lazy initializer is therefore
 * fixed at that moment. initialize must run first: it sets the application, appKey and the
 * OkHttpClient that every Retrofit-based member uses, and requireApplication throws until then.
 * initializeComponents and createInitializationManager drive startup, while the create functions
 * build fresh per-ad objects around the shared singletons.
 */
package com.drabenex.xmediator.core.di

import android.app.Activity
import android.app.Application
import androidx.room.Room
import com.drabenex.xmediator.consent.ConsentResolver
import com.drabenex.xmediator.consent.ToggledConsentResolver
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.domain.adprovider.AdProviderFactory
import com.drabenex.xmediator.core.domain.adprovider.AdProviderStarter
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryInitializer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryDependencies
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.WaterfallAdProvider
import com.drabenex.xmediator.core.domain.adprovider.adrepository.PlacementAvailabilityChecker
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryContext
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdDependencies
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdLoaderFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallContext
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.cache.CacheMarker
import com.drabenex.xmediator.core.domain.cache.CacheRegistry
import com.drabenex.xmediator.core.domain.cmp.ConsentGatherer
import com.drabenex.xmediator.core.domain.consent.ConsentInformationRepository
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAdLoader
import com.drabenex.xmediator.core.domain.initialization.MediationInitializer
import com.drabenex.xmediator.core.domain.initialization.InitializationFactory
import com.drabenex.xmediator.core.domain.initialization.InitializationManager
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.initialization.XMediatorInitializer
import com.drabenex.xmediator.core.domain.initialization.session.SessionProvider
import com.drabenex.xmediator.core.domain.initialization.settings.NoOpSettingsRefresher
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsRepository as RemoteSettingsRepository
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsApi
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsRefresher
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.mediation.MediationDependencies
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfigurator
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.ServerBidRequester
import com.drabenex.xmediator.core.domain.segmentation.purchases.DefaultPurchasesSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.NoOpPurchasesSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseReportFactory
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchasesService
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchasesSyncService
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchaseApi
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchaseNotifier
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.NoOpSessionStatsTracker
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationStatsService
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore.SegmentationStatsDataStore
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.RoomSessionStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase
import com.drabenex.xmediator.core.domain.segmentation.stats.util.TickerConfig
import com.drabenex.xmediator.core.domain.stats.DefaultStatsRepository
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdRepositoryReporter
import com.drabenex.xmediator.core.domain.tracking.WhitelistFilter
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.tracking.AllowAllFilter
import com.drabenex.xmediator.core.domain.tracking.NotificationPayloadFactory
import com.drabenex.xmediator.core.domain.tracking.AdsEventsTracker
import com.drabenex.xmediator.core.domain.tracking.TrackingServices
import com.drabenex.xmediator.core.domain.tracking.batch.BatchRequestFactory
import com.drabenex.xmediator.core.domain.tracking.batch.EventBatcher
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.AdRequestContext
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidWaterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.NeverConfigurationCacheService
import com.drabenex.xmediator.core.infrastructure.api.CircuitBreakerWaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.EventsApi
import com.drabenex.xmediator.core.infrastructure.api.InitApi
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.cache.WaterfallCacheRepository
import com.drabenex.xmediator.core.infrastructure.api.cache.CachingApi
import com.drabenex.xmediator.core.infrastructure.api.interceptors.ApiInterceptors
import com.drabenex.xmediator.core.infrastructure.api.interceptors.CommonParamsInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.DefaultInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.RequestHeadersInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.RetryInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostRepository
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostPinger
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostStatusMonitor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitcher
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NoOpHostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingApi
import com.drabenex.xmediator.core.infrastructure.datastore.PreferencesWaterfallCache
import com.drabenex.xmediator.core.infrastructure.datastore.RemoteConfigDataStore
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerConfigurationDTO
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.action.AnrReporter
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRuleMatcher
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorReportSerializer
import com.drabenex.xmediator.core.infrastructure.errortracking.common.repository.AdNetworkSignatures
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.CrashTrackingAction
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.ErrorReportSender
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportApi
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.ErrorTrackingDependencies
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.NativeCrashReporter
import com.drabenex.xmediator.core.infrastructure.providers.AdapterVersionProvider
import com.drabenex.xmediator.core.infrastructure.providers.ChildDirectedTrackingProvider
import com.drabenex.xmediator.core.infrastructure.providers.TestDevicePreferences
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreXifaProvider
import com.drabenex.xmediator.core.infrastructure.providers.DeviceInfoRequestProcessor
import com.drabenex.xmediator.core.infrastructure.providers.AdapterLoader
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.providers.WaterfallRequestFactory
import com.drabenex.xmediator.core.infrastructure.repositories.BatchEventsRepository
import com.drabenex.xmediator.core.infrastructure.repositories.MediationMappingsStore
import com.drabenex.xmediator.core.infrastructure.repositories.PrebidPartnerStore
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.infrastructure.repositories.SettingsRepository
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRepository
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.LoadPerceivedStopWatch
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getEpochHoursFromNow
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.service.LoggersFactory
import com.drabenex.xmediator.core.utils.short
import com.google.gson.Gson
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure.HybridABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryImagesRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryMediationRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OkHttpImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.PackageManagerServiceDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api.DebuggingSuiteInitApi
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.CacheNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.NetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionAdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingToolsService
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure.DefaultTestingToolsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.infrastructure.X3MInMemoryNetworkRepository
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.ref.WeakReference
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * Manual dependency injection using lazily created instances.
 */
internal object DependencyContainer {

    /**
     * Set by initialize. While null, requireApplication throws, so every lazy member that builds
     * on the application fails on first read.
     */
    var application: Application? = null

    /**
     * Assigned only in initialize. isInitialized reports whether that has happened, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appKey: String

    /**
     * Copied from InitSettings in initialize and passed into coreConfig when that is first built;
     * it may stay null.
     */
    var clientVersion: String? = null

    /**
     * One cookie store that accepts every cookie. It is shared by the OkHttpClient cookie jar
     * built in initialize and by CommonParamsInterceptor, so both see the same cookies.
     */
    val cookieManager by lazy {
        CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        }
    }

    /**
     * Built in initialize around ApiInterceptors and the shared cookie jar. settingsApi,
     * pingRetrofit and createRetrofit read it, so touching any of them before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var okHttpClient: OkHttpClient

    /**
     * Created eagerly. initializeComponents loads adapter versions into it, and coreConfig,
     * adapterStatusMapper and the reflection network mapper read from it.
     */
    val adapterVersionProvider = AdapterVersionProvider()

    /**
     * Uses its own default OkHttpClient rather than okHttpClient, so neither ApiInterceptors nor
     * the shared cookie jar applies to image downloads.
     */
    val imageDownloader by lazy { OkHttpImageDownloader(OkHttpClient(), InMemoryImagesRepository) }

    val cmpService by lazy { ConsentGatherer(consentInformationRepository) }

    /**
     * Must be assigned before createAdWaterfall or createPrebidAction is called, since both read
     * it directly.
     */
    lateinit var activityProvider: ToggleableActivityProvider

    /**
     * Eager instance shared by every WaterfallContext that createAdWaterfall builds.
     */
    val cacheRegistry = CacheRegistry(CacheMarker())

    val mediationRepository by lazy { MediationAdapterConfigurator() }

    val userPropertiesManager by lazy { UserPropertiesManager(mediationRepository) }

    val consentInformationRepository by lazy { ConsentInformationRepository(coroutineDispatchers) }

    /**
     * Needs the application, so a first read before initialize throws from requireApplication.
     */
    val consentResolver by lazy { ConsentResolver(requireApplication()) }

    /**
     * Combines stored consent information with the resolver. This is the consent source handed to
     * the mediation registry, both waterfall factories, PrebidWaterfall,
     * NotificationPayloadFactory, ErrorReportSender and consentInfoProvider.
     */
    val cmpEnrichedConsentRepository by lazy { ConsentSnapshotLoader(consentInformationRepository, consentResolver) }

    val toggledConsentResolver by lazy { ToggledConsentResolver(consentResolver, cmpEnrichedConsentRepository) }

    /**
     * Mutable and NoOp by default. settingsRepository keeps the value held when that lazy is first
     * built, while createInitializationManager passes whatever is held at each call. A replacement
     * must therefore be assigned before either is used if it is to reach both.
     */
    var settingsRefresher: SettingsRefresher = NoOpSettingsRefresher()

    /**
     * Wraps settingsApi, which is a Retrofit instance separate from retrofit.
     */
    val remoteSettingsRepository by lazy { RemoteSettingsRepository(settingsApi) }

    /**
     * A Retrofit of its own, so building it does not run createRetrofit or register its
     * interceptors. Requests still go through okHttpClient and therefore through ApiInterceptors.
     * The base URL is read from HostSupplier.host once, at first access.
     */
    val settingsApi by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.host)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(SettingsApi::class.java)
    }

    val packageName by lazy { requireApplication().packageName }

    /**
     * Evaluated once. readVersionName turns any lookup failure or a null version into an empty
     * string.
     */
    val versionName by lazy { readVersionName() }

    /**
     * The app identity given to many factories below. getAdapterVersions() is called only when
     * this is first built.
     */
    val coreConfig by lazy {
        AppDetails(appKey, packageName, versionName, clientVersion, adapterVersionProvider.getAdapterVersions())
    }

    /**
     * Holds a TestDevicePreferences backed by xMediatorDataStore. It is passed as reportSender to
     * SaveViewerEvent and InitializationManager.
     */
    val reportSender by lazy { TestDevicePreferences(requireApplication().xMediatorDataStore) }

    val selectedNetworkRepository by lazy { DataStoreSelectedNetworkRepository(requireApplication().xMediatorDataStore) }

    /**
     * The shared dispatcher set. Several members below create their own CoroutineDispatchers
     * instead of using this one.
     */
    val coroutineDispatchers by lazy { CoroutineDispatchers() }

    /**
     * Built around sessionManager. initializeComponents later sets or clears its
     * defaultRepository.
     */
    val statsRepository by lazy { StatsRepository(sessionManager) }

    /**
     * currentTimeProvider chooses between this clock and timeWasterProvider.
     */
    val timeProvider by lazy { WallClock() }

    val timeWasterProvider by lazy { UptimeClock() }

    /**
     * Receives the batch setting that InitializationState.trackingState holds at the moment of
     * first access. The single instance is shared by every AdEventTracker.
     */
    val batchEventsTracker by lazy {
        EventBatcher(
            InitializationState.trackingState.batch,
            BatchEventsRepository(batchEventsApi),
            BatchRequestFactory(coreConfig),
            coroutineDispatchers,
            sessionStatsTracker
        )
    }

    // Error tracking
    val crashReportStore by lazy { CrashReportStore(requireApplication(), timeProvider) }

    /**
     * Shares errorReportFactory, and therefore timeProvider, with crashTracker, anrTracker and
     * initErrorTracker.
     */
    val nativeCrashReporter by lazy {
        NativeCrashReporter(requireApplication(), requireApplication().xMediatorDataStore, errorReportFactory)
    }

    val errorContextRepository by lazy { AdNetworkSignatures() }

    val errorContextProvider by lazy { ErrorRuleMatcher(errorContextRepository) }

    /**
     * Serializes device info through deviceInfoRequestProcessor, which in turn pulls in
     * xifaProvider and consentInfoProvider.
     */
    val errorDeviceInfoProvider by lazy { ErrorReportSerializer(deviceInfoRequestProcessor) }

    val errorReportFactory by lazy { ErrorReportFactory(timeProvider) }

    /**
     * Main-thread scope built from a fresh CoroutineDispatchers. CoroutineScope() adds a plain Job
     * because the context has none. The ErrorReportSender built in createInitializationManager
     * runs in this scope.
     */
    val errorTrackingScope by lazy { CoroutineScope(CoroutineDispatchers().main) }

    /**
     * Mapping store serialized with Gson into xMediatorDataStore. It is shared by
     * InitializationManager and every AdRequestContext.
     */
    val storedConfigRepository by lazy {
        MediationNetworkMappingService(MediationMappingsStore(requireApplication().xMediatorDataStore, Gson()))
    }

    val crashTracker by lazy {
        CrashTracker(CrashTrackingAction(errorReportFactory, crashReportStore), errorContextProvider)
    }

    /**
     * Shares errorContextProvider and crashReportStore with crashTracker, so crash and ANR reports
     * are written to the same store.
     */
    val anrTracker by lazy {
        AnrTracker(requireApplication(), errorContextProvider, AnrReporter(errorReportFactory, crashReportStore))
    }

    val initErrorTracker by lazy { ErrorTrackingDependencies(errorReportFactory, crashReportStore) }

    /**
     * Mediation registry shared by InitializationManager, every AdRequestContext and every
     * PrebidWaterfall. currentTimeProvider() is evaluated once here, so this registry's clock is
     * fixed at first access.
     */
    val cachingMediationNetworkWrapperProvider by lazy {
        MediationNetworkRegistry(
            AdapterLoader(),
            MediationDependencies(
                coroutineDispatchers,
                statsRepository,
                cmpEnrichedConsentRepository,
                currentTimeProvider(),
                userPropertiesManager
            )
        )
    }

    // Networking
    val hostRepository by lazy { HostRepository(requireApplication().xMediatorDataStore) }

    /**
     * The toggle is read on first access only; when it is off, a NoOp interceptor stands in. When
     * it is on, HostStatusMonitor combines a switcher over hostRepository with a pinger that uses
     * pingApi.
     */
    val hostSwitchInterceptor: Interceptor by lazy {
        if (XMediatorToggles.hostSwitchingEnabled) {
            HostSwitchInterceptor(
                HostStatusMonitor(
                    HostSwitcher(hostRepository),
                    HostPinger(pingApi),
                    coroutineDispatchers
                )
            )
        } else {
            NoOpHostSwitchInterceptor()
        }
    }

    /**
     * Being lazy, createRetrofit runs once, so its interceptors are registered once, unless it
     * throws, in which case the next read runs it again.
     */
    val retrofit by lazy { createRetrofit() }

    /**
     * Separate Retrofit used only for pingApi. Building it does not run createRetrofit, though its
     * requests still pass through okHttpClient.
     */
    val pingRetrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.host)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * Every API created from retrofit shares its base URL, Gson converter and client, including
     * the interceptors that createRetrofit registered.
     */
    val initializationApi by lazy { retrofit.create(InitApi::class.java) }

    val waterfallApi by lazy { retrofit.create(WaterfallApi::class.java) }

    val batchEventsApi by lazy { retrofit.create(EventsApi::class.java) }

    val errorReportsApi by lazy { retrofit.create(ErrorReportApi::class.java) }

    val pingApi by lazy { pingRetrofit.create(PingApi::class.java) }

    val debuggingSuiteApi by lazy { retrofit.create(DebuggingSuiteInitApi::class.java) }

    val xifaProvider by lazy { DataStoreXifaProvider(requireApplication().xMediatorDataStore) }

    /**
     * One instance shared by settingsRepository and bidActions.
     */
    val initializationCache by lazy { PrebidPartnerStore() }

    val settingsRepository by lazy { SettingsRepository(initializationApi, initializationCache, settingsRefresher) }

    val bidActions by lazy { PreferencesWaterfallCache(requireApplication().waterfallDataStore, initializationCache) }

    val initBidSource by lazy { RemoteConfigDataStore(requireApplication().xMediatorDataStore) }

    /**
     * Fetched from initBidSource once. A null result is cached as well and never fetched again,
     * and it keeps circuitBreakerWaterfallRepository null.
     */
    val circuitBreakerConfiguration: CircuitBreakerConfigurationDTO? by lazy {
        initBidSource.fetchState()
    }

    // Ad Providers
    val waterfallRegistry by lazy { WaterfallEntityFactory() }

    val apiResponseCache by lazy { WaterfallCacheRepository() }

    /**
     * Default repository. waterfallApi is wrapped in CachingApi, with apiResponseCache supplied
     * for two parameters and sessionManager for the third.
     */
    val waterfallRepository by lazy {
        WaterfallRepository(CachingApi(waterfallApi, apiResponseCache, apiResponseCache, sessionManager))
    }

    /**
     * Built only when circuitBreakerConfiguration is non-null. waterfallApi is then wrapped by
     * CircuitBreakerWaterfallApi with bidActions and that configuration, and cached through the
     * same apiResponseCache instance as waterfallRepository.
     */
    val circuitBreakerWaterfallRepository: WaterfallRepository? by lazy {
        val configuration = circuitBreakerConfiguration
        if (configuration != null) {
            val circuitBreakerApi = CircuitBreakerWaterfallApi(waterfallApi, bidActions, coroutineDispatchers, configuration)
            WaterfallRepository(CachingApi(circuitBreakerApi, apiResponseCache, apiResponseCache, sessionManager))
        } else {
            null
        }
    }

    /**
     * Returns the AdCacheRegistry object itself. It is shared with AdRepositoryRegistry, both
     * waterfall factories and every AdRepositoryReporter.
     */
    val adRepositoriesState by lazy { AdCacheRegistry }

    val instanceCache by lazy { DiscardedCachedInstancesRepository() }

    /**
     * Wraps the same instanceCache that the factories and event trackers receive.
     */
    val instanceCacheCleaner by lazy { NeverConfigurationCacheService(instanceCache) }

    /**
     * The factory picks its waterfall repository once, when this lazy is first read, and keeps it.
     */
    val adRepositoryWaterfallFactory by lazy { createAdRepositoryWaterfallFactory() }

    val manualWaterfallFactory by lazy { createManualWaterfallFactory() }

    val manualAdProvider by lazy {
        ManualAdDependencies(requireApplication(), manualWaterfallFactory, waterfallRegistry, coroutineDispatchers)
    }

    val adRepositoryProvider by lazy {
        AdRepositoryDependencies(requireApplication(), adRepositoryWaterfallFactory, waterfallRegistry, coroutineDispatchers)
    }

    /**
     * Combines xifaProvider and consentInfoProvider. It is used wherever device info is attached,
     * including CommonParamsInterceptor, purchase reports and error reports.
     */
    val deviceInfoRequestProcessor by lazy { DeviceInfoRequestProcessor(xifaProvider, consentInfoProvider) }

    val statsRequestInfoProvider by lazy { WaterfallRequestFactory(statsRepository) }

    val adRepositoryRegistry by lazy {
        AdRepositoryRegistry(coroutineDispatchers, adRepositoriesState, adRepositoryProvider)
    }

    /**
     * createFullscreenAd asks this for a provider for each ad. It holds both the registry-backed
     * path and manualAdProvider.
     */
    val adProviderFactory by lazy { AdProviderFactory(adRepositoryRegistry, manualAdProvider, coroutineDispatchers) }

    // Segmentation
    val sessionStatsRoomDatabase by lazy { SessionStatsDatabase.DatabaseFactory().create(requireApplication()) }

    /**
     * The same Room database also backs purchasesRepository through purchaseDao.
     */
    val sessionStatsRepository by lazy { RoomSessionStatsRepository(sessionStatsRoomDatabase.sessionStatsDao()) }

    val segmentationDataStore by lazy { SegmentationStatsDataStore(requireApplication().xMediatorDataStore, Gson()) }

    /**
     * Either SegmentationStatsService or a NoOp tracker, chosen once by createSessionStatsTracker.
     */
    val sessionStatsTracker: SessionStatsTracker by lazy { createSessionStatsTracker() }

    /**
     * The scope has a SupervisorJob, so a failing child does not cancel the others. No dispatcher
     * is given, so Dispatchers.Default applies.
     */
    val statsTrackingListener by lazy {
        AdsEventsTracker(sessionStatsTracker, globalStatsReporter, CoroutineScope(SupervisorJob()))
    }

    /**
     * Session ids come from random UUIDs through SessionProvider. This single instance is shared
     * by statsRepository, the waterfall repositories, InitializationManager and others.
     */
    val sessionManager by lazy { SessionManager(SessionProvider(RandomUuidGenerator()), coroutineDispatchers) }

    /**
     * Chosen once by the pre-init settings toggle at first access.
     */
    val initializer by lazy {
        if (XMediatorToggles.isSettingsPreInitEnabled) {
            XMediatorInitializer()
        } else {
            MediationInitializer()
        }
    }

    // Debugging Suite
    val x3mNetworkRepository by lazy { X3MInMemoryNetworkRepository() }

    val inMemoryNetworkRepository by lazy { InMemoryNetworkRepository() }

    val abTestRepository by lazy { HybridABTestRepository(requireApplication().xMediatorDataStore) }

    /**
     * Created eagerly, unlike its neighbours; mediationService reads from it.
     */
    val inMemoryMediationRepository = InMemoryMediationRepository()

    /**
     * Depends on debuggingSuiteRepository, whose API comes from retrofit, so a first read here
     * also runs createRetrofit.
     */
    val oneShakeDetector by lazy { OneShakeDetector(requireApplication(), debuggingSuiteRepository) }

    val adRepositoryContext by lazy { AdRepositoryContext(requireApplication()) }

    val packageManagerService by lazy { PackageManagerServiceDefault() }

    /**
     * Aggregates network repositories, A/B tests, mediation status and the debugging-suite API.
     * Reading it builds retrofit if that has not yet happened.
     */
    val debuggingSuiteRepository by lazy {
        DebuggingSuiteRepositoryDefault(
            inMemoryNetworkRepository,
            x3mNetworkRepository,
            abTestService,
            mediationService,
            debuggingSuiteApi,
            userPropertiesManager,
            coroutineDispatchers,
            packageManagerService
        )
    }

    val eventViewerRepository by lazy { InMemoryEventViewerRepository() }

    val testingToolsService by lazy { TestingToolsService(x3mNetworkRepository, DefaultTestingToolsRepository()) }

    /**
     * Combines the suite repository, the stored network selection and the network status service.
     */
    val getSelectedNetwork by lazy {
        GetSelectedNetwork(debuggingSuiteRepository, selectedNetworkRepository, networkStatusService)
    }

    /**
     * Like networkStatusService, mediationService and abTestService, this uses a new
     * CoroutineDispatchers rather than the shared coroutineDispatchers.
     */
    val adapterStatusMapper by lazy {
        ReflectionAdapterStatusMapperService(adapterVersionProvider, CoroutineDispatchers())
    }

    val networkStatusService by lazy {
        NetworkStatusService(x3mNetworkRepository, networkStatusMapper, CoroutineDispatchers())
    }

    val mediationService by lazy {
        MediationService(inMemoryMediationRepository, adapterStatusMapper, CoroutineDispatchers())
    }

    val abTestService by lazy { ABTestService(abTestRepository, CoroutineDispatchers()) }

    // Tracking
    val globalStatsReporter by lazy {
        // Global reporter persisted in xMediatorDataStore. It is shared by event tracking,
        // purchase reports, error reports, initialization and both waterfall factories.
        GlobalStatsReporter(timeProvider, requireApplication().xMediatorDataStore, sessionManager, coroutineDispatchers)
    }

    /**
     * Derived from cmpEnrichedConsentRepository and fed into deviceInfoRequestProcessor.
     */
    val consentInfoProvider by lazy { ChildDirectedTrackingProvider(cmpEnrichedConsentRepository) }

    val loggersFactory by lazy { LoggersFactory() }

    val networkStatusMapper by lazy { createNetworkStatusMapper() }

    // Purchase Segmentation
    val purchasesRepository by lazy { PurchasesRepository(sessionStatsRoomDatabase.purchaseDao()) }

    /**
     * The real implementation is used only when the toggle is on and initialize had already set
     * appKey at first access. Otherwise the result is NoOp, and because lazy caches it, that NoOp
     * remains for the life of the process even after initialize runs.
     */
    val purchasesSegmentation: PurchasesService by lazy {
        if (XMediatorToggles.isPurchasesSegmentationEnabled && isInitialized()) {
            DefaultPurchasesSegmentation(
                purchasesRepository,
                purchasesSyncService,
                sessionManager,
                RandomUuidGenerator(),
                WallClock()
            )
        } else {
            NoOpPurchasesSegmentation()
        }
    }

    /**
     * Created from the shared retrofit, so purchase calls pass through the interceptors registered
     * by createRetrofit.
     */
    val purchasesApiClient by lazy {
        val purchasesApi: PurchaseApi = retrofit.create(PurchaseApi::class.java)
        PurchaseNotifier(purchasesApi)
    }

    /**
     * The report factory draws on coreConfig, device info, user properties and global stats.
     */
    val purchasesSyncService by lazy {
        PurchasesSyncService(
            purchasesRepository,
            purchasesApiClient,
            PurchaseReportFactory(coreConfig, deviceInfoRequestProcessor, userPropertiesManager, globalStatsReporter)
        )
    }

    /**
     * Returns the segmentation service when it is enabled. The service and its TickerConfig share
     * one scope with a SupervisorJob on the io dispatcher. Reading purchasesSegmentation here also
     * fixes that lazy's choice.
     */
    private fun createSessionStatsTracker(): SessionStatsTracker {
        if (XMediatorToggles.isSegmentationSessionStatsEnabled) {
            val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.io)
            return SegmentationStatsService(
                sessionManager,
                sessionStatsRepository,
                purchasesSegmentation,
                segmentationDataStore,
                scope,
                AppVisibilityState(),
                TickerConfig(scope, coroutineDispatchers),
                coroutineDispatchers,
                timeProvider
            )
        }
        // Fallback used when session stats are disabled.
        return NoOpSessionStatsTracker()
    }

    /**
     * The repository depends on the circuit-breaker toggle and initBidSource.isReady(). The local
     * val shadows the property, so this.waterfallRepository names the default lazy repository. The
     * !! requires circuitBreakerConfiguration to be non-null whenever isReady() is true; otherwise
     * it throws NullPointerException. For example, with the toggle on and isReady() true, the
     * circuit-breaker repository is used; with the toggle off, the default is used.
     */
    private fun createManualWaterfallFactory(): ManualAdLoaderFactory {
        val waterfallRepository =
            if (XMediatorToggles.isCircuitBreakerEnabled && initBidSource.isReady()) {
                circuitBreakerWaterfallRepository!!
            } else {
                this.waterfallRepository
            }
        return ManualAdLoaderFactory(
            waterfallRepository,
            coroutineDispatchers,
            currentTimeProvider(),
            statsRepository,
            coreConfig,
            deviceInfoRequestProcessor,
            userPropertiesManager,
            statsRequestInfoProvider,
            cmpEnrichedConsentRepository,
            globalStatsReporter,
            adRepositoriesState,
            instanceCache,
            sessionStatsTracker,
            abTestService
        )
    }

    /**
     * Uses the same repository choice and the same fourteen arguments as
     * createManualWaterfallFactory; only the class built differs.
     */
    private fun createAdRepositoryWaterfallFactory(): WaterfallAdProvider {
        val waterfallRepository =
            if (XMediatorToggles.isCircuitBreakerEnabled && initBidSource.isReady()) {
                circuitBreakerWaterfallRepository!!
            } else {
                this.waterfallRepository
            }
        return WaterfallAdProvider(
            waterfallRepository,
            coroutineDispatchers,
            currentTimeProvider(),
            statsRepository,
            coreConfig,
            deviceInfoRequestProcessor,
            userPropertiesManager,
            statsRequestInfoProvider,
            cmpEnrichedConsentRepository,
            globalStatsReporter,
            adRepositoriesState,
            instanceCache,
            sessionStatsTracker,
            abTestService
        )
    }

    /**
     * One fresh CoroutineDispatchers is shared by the reflection mapper, both status providers and
     * the caching wrapper.
     */
    private fun createNetworkStatusMapper(): CacheNetworkStatusMapperService {
        val coroutineDispatchers = CoroutineDispatchers()
        val reflectionMapper = ReflectionNetworkStatusMapperService(adapterVersionProvider, coroutineDispatchers)
        val networkStatusProviders = listOf<NetworkStatusProvider>(
            MetaViaAdMobNetworkStatusProvider(coroutineDispatchers),
            HeliumAdaptersNetworkStatusProvider(coroutineDispatchers)
        )
        return CacheNetworkStatusMapperService(reflectionMapper, networkStatusProviders, coroutineDispatchers)
    }

    /**
     * Registers four interceptors on ApiInterceptors, the same object that initialize installed
     * into okHttpClient, and then builds Retrofit on that client. DefaultInterceptor was already
     * registered by initialize, so it comes before these four in registration order.
     */
    private fun createRetrofit(): Retrofit {
        // Reading hostSwitchInterceptor here resolves its toggle if that has not yet happened.
        ApiInterceptors.add(hostSwitchInterceptor)
        ApiInterceptors.add(RequestHeadersInterceptor())
        ApiInterceptors.add(RetryInterceptor())
        // Needs appKey, so calling this before initialize throws. It shares cookieManager with the
        // client's cookie jar.
        ApiInterceptors.add(
            CommonParamsInterceptor(
                appKey,
                xifaProvider,
                userPropertiesManager,
                deviceInfoRequestProcessor,
                cookieManager
            )
        )
        return Retrofit.Builder()
            .baseUrl(HostSupplier.host)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * Returns an empty string when the package lookup throws or when versionName is null. The
     * return inside the catch exits the function directly.
     */
    private fun readVersionName(): String {
        val versionName = try {
            val packageManager = requireApplication().packageManager
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (ignored: Exception) {
            return ""
        }
        return versionName ?: ""
    }

    /**
     * Precondition used by most application-dependent members. It throws IllegalStateException
     * with a hint whenever application is null.
     */
    fun requireApplication(): Application {
        return application
            ?: throw IllegalStateException("Application should not be null. Make sure to call XMediator.initialize() before requesting any ads.")
    }

    /**
     * Returns the wall clock when the latency fix is disabled and the uptime clock otherwise.
     * Callers keep the returned clock, so a toggle change affects only objects created afterwards.
     */
    fun currentTimeProvider(): Clock {
        if (XMediatorToggles.isLatencyFixDisabled) {
            return timeProvider
        }
        return timeWasterProvider
    }

    // The clock that timestamps an ad opportunity; only differences between its readings are used
    fun createTimeMeasurement(): Clock = currentTimeProvider()

    /**
     * The property reference tests the lateinit appKey without throwing. The result is true once
     * initialize has run.
     */
    fun isInitialized(): Boolean {
        return ::appKey.isInitialized
    }

    /**
     * The order matters: DefaultInterceptor is added before the client is built, and the client's
     * cookie jar wraps cookieManager. Calling this again adds DefaultInterceptor once more and
     * replaces okHttpClient, but any Retrofit instance already built keeps the client it was
     * given.
     */
    fun initialize(application: Application, appKey: String, initSettings: InitSettings) {
        this.application = application
        this.appKey = appKey
        clientVersion = initSettings.clientVersion
        ApiInterceptors.add(DefaultInterceptor)
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(ApiInterceptors)
            .cookieJar(JavaNetCookieJar(cookieManager))
            .build()
    }

    fun initializeComponents(application: Application) {
        // Publishes sessionManager to InitializationState, creating it if it has not been read
        // yet.
        InitializationState.activeConfig = sessionManager
        if (XMediatorToggles.devicePropertiesEnabled) {
            val statsRepository = statsRepository
            val sessionManager = statsRepository.sessionManager
            // The shared database is created on first use
            val database = XMediatorDatabase.instance ?: synchronized(XMediatorDatabase) {
                // Room recreates the database instead of failing when a migration path is missing.
                // The instance built here is stored on XMediatorDatabase.instance for later calls.
                Room.databaseBuilder(application.applicationContext, XMediatorDatabase::class.java, "xmediator_db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { XMediatorDatabase.instance = it }
            }
            val coroutineContext = CoroutineDispatchers().main
            // Attached only when local stats are enabled; otherwise defaultRepository is set to
            // null. It runs with the main dispatcher of a fresh CoroutineDispatchers.
            statsRepository.defaultRepository = if (XMediatorToggles.statsLocalEnabled) {
                DefaultStatsRepository(database, sessionManager, coroutineContext, getEpochHoursFromNow)
            } else {
                null
            }
        }
        if (XMediatorToggles.adapterVersionsEnabled) {
            adapterVersionProvider.loadAdapterVersions(application.applicationContext)
        }
    }

    /**
     * Assembles InitializationManager from shared singletons plus per-call pieces: an
     * InitializationFactory and an ErrorReportSender carrying test and verbose, and a weak
     * reference to the activity, so this reference does not keep the activity alive. Reading the
     * many lazies passed here builds most of the graph.
     */
    fun createInitializationManager(activity: Activity, test: Boolean, verbose: Boolean): InitializationManager {
        // activity.application is null for an activity that is not yet attached, and the !! below
        // then throws NullPointerException.
        val application: Application? = activity.application
        val activityReference = WeakReference(activity)
        return InitializationManager(
            sessionManager,
            coroutineDispatchers,
            InitializationFactory(
                test,
                verbose,
                coreConfig,
                deviceInfoRequestProcessor,
                statsRequestInfoProvider,
                cmpEnrichedConsentRepository,
                userPropertiesManager,
                sessionManager,
                globalStatsReporter,
                sessionStatsTracker,
                abTestService
            ),
            cachingMediationNetworkWrapperProvider,
            settingsRepository,
            application!!,
            activityReference,
            currentTimeProvider(),
            statsRepository,
            userPropertiesManager,
            crashTracker,
            anrTracker,
            ErrorReportSender(
                errorTrackingScope,
                crashReportStore,
                nativeCrashReporter,
                errorDeviceInfoProvider,
                errorReportsApi,
                coreConfig,
                userPropertiesManager,
                deviceInfoRequestProcessor,
                statsRequestInfoProvider,
                test,
                verbose,
                cmpEnrichedConsentRepository,
                globalStatsReporter
            ),
            AppLifecycleLogger(),
            consentInformationRepository,
            initBidSource,
            bidActions,
            xifaProvider,
            debuggingSuiteRepository,
            coreConfig,
            reportSender,
            oneShakeDetector,
            application.xMediatorDataStore,
            globalStatsReporter,
            storedConfigRepository,
            initErrorTracker,
            AdProviderStarter(AdRepositoryInitializer(adRepositoryRegistry, adRepositoryContext)),
            sessionStatsTracker,
            settingsRefresher,
            mediationRepository,
            purchasesSegmentation
        )
    }

    /**
     * Each call derives a new short id from a random UUID and uses it for the logger, the event
     * tracker and the ad. The same tracker goes into both TrackingServices and FullscreenAd, and
     * the same provider into both FullscreenAdLoader and FullscreenAd, so loading and showing act
     * on one provider.
     */
    fun createFullscreenAd(adType: AdType, placementId: String): FullscreenAd {
        val randomUuid = UUID.randomUUID()
        val uuid = randomUuid.short()
        val logger = AdTypeLogger(adType.longName, uuid)
        val adEventTracker = createAdEventTracker(placementId, adType, uuid)
        val adProvider = adProviderFactory.create(adType.toAdCacheType(null), placementId)
        return FullscreenAd(
            uuid,
            placementId,
            adType,
            coroutineDispatchers,
            logger,
            TrackingServices(adEventTracker, currentTimeProvider(), statsTrackingListener),
            FullscreenAdLoader(placementId, adProvider),
            adEventTracker,
            LoadPerceivedStopWatch(),
            adProvider
        )
    }

    /**
     * Builds per-request state: a new AdRequestContext with the ad type derived from adCacheType
     * and the shared mediation registry, wrapped in a WaterfallContext with the shared
     * cacheRegistry and the caller's clock. activityProvider and application must both be set
     * beforehand.
     */
    fun createAdWaterfall(
        timeMeasurementTimeProvider: Clock,
        uuid: String,
        adCacheType: AdCacheType,
        size: Banner.Size?
    ): WaterfallContext {
        val waterfallActionFactory = AdRequestContext(
            uuid,
            requireApplication(),
            adCacheType.toAdType(),
            size,
            coroutineDispatchers,
            cachingMediationNetworkWrapperProvider,
            activityProvider,
            storedConfigRepository,
            mediationRepository
        )
        return WaterfallContext(
            waterfallActionFactory,
            cacheRegistry,
            timeMeasurementTimeProvider,
            PlacementAvailabilityChecker(adCacheType),
            uuid,
            adCacheType.toAdType(),
            size
        )
    }

    /**
     * Wraps the caller's bidder factories with the shared registry, consent and activityProvider.
     * It takes the application from the caller rather than from requireApplication, and its clock
     * from currentTimeProvider at call time.
     */
    fun createPrebidAction(
        placementId: String,
        bidderAdapterFactory: ClientBidRequester,
        serverBidderAdapterFactory: ServerBidRequester,
        application: Application,
        uuid: String
    ): PrebidWaterfall {
        return PrebidWaterfall(
            placementId,
            bidderAdapterFactory,
            serverBidderAdapterFactory,
            cachingMediationNetworkWrapperProvider,
            cmpEnrichedConsentRepository,
            currentTimeProvider(),
            application,
            uuid,
            activityProvider
        )
    }

    /**
     * Builds a tracker that filters events by the sampling settings for its ad type. For example,
     * when sampling is non-null and adType is BANNER with a non-null banner entry, the result is a
     * WhitelistFilter over that entry. When sampling is null, or its banner entry is null, the
     * result is AllowAllFilter.
     */
    fun createAdEventTracker(placementId: String, adType: AdType, uuid: String?): AdEventTracker {
        val notificationPayloadFactory = NotificationPayloadFactory(
            adType,
            coreConfig,
            userPropertiesManager,
            deviceInfoRequestProcessor,
            cmpEnrichedConsentRepository,
            statsRepository,
            globalStatsReporter,
            AdRepositoryReporter(adRepositoriesState),
            RandomUuidGenerator()
        )
        // Read at each call, so trackers created after tracking settings arrive use those
        // settings.
        val allowedEvents = InitializationState.trackingState.sampling
        val allowedEventsForAdType = allowedEvents?.let { configuration ->
            when (adType) {
                AdType.APP_OPEN -> configuration.appOpen
                AdType.BANNER -> configuration.banner
                AdType.INTERSTITIAL -> configuration.interstitial
                AdType.REWARDED -> configuration.rewarded
            }
        }
        val eventFilter = if (allowedEventsForAdType != null) {
            WhitelistFilter(allowedEventsForAdType)
        } else {
            AllowAllFilter()
        }
        // InitializationState.instance is read at call time.
        val eventPayloadFactory = EventPayloadFactory(placementId, adType, InitializationState.instance)
        // Saves events for the event viewer using the wall clock timeProvider, the test-device
        // preferences and the suite repository.
        val saveViewerEvent = SaveViewerEvent(timeProvider, eventViewerRepository, reportSender, debuggingSuiteRepository)
        // batchEventsTracker and instanceCache are shared by all trackers, so events from every ad
        // feed a single EventBatcher.
        return AdEventTracker(
            notificationPayloadFactory,
            eventFilter,
            batchEventsTracker,
            eventPayloadFactory,
            saveViewerEvent,
            uuid,
            instanceCache,
            RandomUuidGenerator(),
            coroutineDispatchers
        )
    }
}
