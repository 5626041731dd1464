package com.drabenex.xmediator.core.di

import android.app.Activity
import android.app.Application
import androidx.room.Room
import com.drabenex.xmediator.consent.ConsentResolver
import com.drabenex.xmediator.consent.ToggledConsentResolver
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.domain.adprovider.AdProviderFactory
import com.drabenex.xmediator.core.domain.adprovider.AdRepositoryStarter
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoriesState
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryInitializer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryProvider
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryWaterfallFactory
import com.drabenex.xmediator.core.domain.adprovider.adrepository.PlacementAvailabilityChecker
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryContext
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualAdProvider
import com.drabenex.xmediator.core.domain.adprovider.manual.ManualWaterfallFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdWaterfall
import com.drabenex.xmediator.core.domain.banner.BannerStatsCollector
import com.drabenex.xmediator.core.domain.cache.CacheMarker
import com.drabenex.xmediator.core.domain.cache.CacheRegistry
import com.drabenex.xmediator.core.domain.cmp.CmpService
import com.drabenex.xmediator.core.domain.consent.ConsentInformationRepository
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.CoreConfig
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAdLoader
import com.drabenex.xmediator.core.domain.initialization.DefaultInitializer
import com.drabenex.xmediator.core.domain.initialization.InitRequestFactory
import com.drabenex.xmediator.core.domain.initialization.InitializationManager
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.initialization.XMediatorInitializer
import com.drabenex.xmediator.core.domain.initialization.session.SessionFactory
import com.drabenex.xmediator.core.domain.initialization.settings.NoOpSettingsRefresher
import com.drabenex.xmediator.core.domain.initialization.settings.RemoteSettingsRepository
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsApi
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsRefresher
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkWrapperFactory
import com.drabenex.xmediator.core.domain.mediation.MediationRepository
import com.drabenex.xmediator.core.domain.prebid.BidderAdapterFactory
import com.drabenex.xmediator.core.domain.prebid.ServerBidderAdapterFactory
import com.drabenex.xmediator.core.domain.segmentation.purchases.DefaultPurchasesSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.NoOpPurchasesSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseRequestFactory
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchasesSegmentation
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchasesSyncService
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchasesApi
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api.PurchasesApiClient
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.RoomPurchasesRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.NoOpSessionStatsTracker
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationStatsService
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore.SegmentationStatsDataStore
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.RoomSessionStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase
import com.drabenex.xmediator.core.domain.segmentation.stats.util.SessionStatsScheduler
import com.drabenex.xmediator.core.domain.stats.LocalStatsStorage
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdRepositoryReporter
import com.drabenex.xmediator.core.domain.tracking.AllowedEventsFilter
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.tracking.NoOpEventFilter
import com.drabenex.xmediator.core.domain.tracking.NotificationPayloadFactory
import com.drabenex.xmediator.core.domain.tracking.StatsTrackingListener
import com.drabenex.xmediator.core.domain.tracking.TrackingNotifier
import com.drabenex.xmediator.core.domain.tracking.batch.BatchPayloadFactory
import com.drabenex.xmediator.core.domain.tracking.batch.BatchedEventsTracker
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRegistry
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallActionFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidAction
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InMemoryInstanceCache
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCacheCleaner
import com.drabenex.xmediator.core.infrastructure.api.CircuitBreakerWaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.EventsApi
import com.drabenex.xmediator.core.infrastructure.api.InitApi
import com.drabenex.xmediator.core.infrastructure.api.WaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.cache.ApiResponseCache
import com.drabenex.xmediator.core.infrastructure.api.cache.CachingWaterfallApi
import com.drabenex.xmediator.core.infrastructure.api.interceptors.ApiInterceptors
import com.drabenex.xmediator.core.infrastructure.api.interceptors.CommonParamsInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.DefaultInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.RequestHeadersInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.RetryInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.DataStoreHostRepository
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostPinger
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostStatusMonitor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitcher
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.NoOpHostSwitchInterceptor
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.PingApi
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreBidActions
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreInitBidSource
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerConfigurationDTO
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.AnrTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain.action.SaveAnrReport
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorContextProvider
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorDeviceInfoProvider
import com.drabenex.xmediator.core.infrastructure.errortracking.common.repository.ErrorContextRepository
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.CrashTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.SaveCrashReport
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStore
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.action.SendErrorReports
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportApi
import com.drabenex.xmediator.core.infrastructure.errortracking.init.domain.InitErrorTracker
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.NativeCrashReporter
import com.drabenex.xmediator.core.infrastructure.providers.AdapterVersionProvider
import com.drabenex.xmediator.core.infrastructure.providers.ConsentInfoProvider
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreReportSender
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreXifaProvider
import com.drabenex.xmediator.core.infrastructure.providers.DeviceInfoRequestProcessor
import com.drabenex.xmediator.core.infrastructure.providers.MediationNetworkInstantiator
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.providers.StatsRequestInfoProvider
import com.drabenex.xmediator.core.infrastructure.repositories.BatchEventsRepository
import com.drabenex.xmediator.core.infrastructure.repositories.DataStoreConfigStorage
import com.drabenex.xmediator.core.infrastructure.repositories.InMemoryInitializationCache
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.infrastructure.repositories.SettingsRepository
import com.drabenex.xmediator.core.infrastructure.repositories.StoredConfigRepository
import com.drabenex.xmediator.core.infrastructure.repositories.WaterfallRepository
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.UiThreadRunner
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

    var application: Application? = null

    lateinit var appKey: String

    var clientVersion: String? = null

    val cookieManager by lazy {
        CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        }
    }

    lateinit var okHttpClient: OkHttpClient

    val adapterVersionProvider = AdapterVersionProvider()

    val imageDownloader by lazy { OkHttpImageDownloader(OkHttpClient(), InMemoryImagesRepository) }

    val cmpService by lazy { CmpService(consentInformationRepository) }

    lateinit var activityProvider: ToggleableActivityProvider

    val cacheRegistry = CacheRegistry(CacheMarker())

    val mediationRepository by lazy { MediationRepository() }

    val userPropertiesManager by lazy { UserPropertiesManager(mediationRepository) }

    val consentInformationRepository by lazy { ConsentInformationRepository(0) }

    val consentResolver by lazy { ConsentResolver(requireApplication()) }

    val cmpEnrichedConsentRepository by lazy { ConsentSnapshotLoader(consentInformationRepository, consentResolver) }

    val toggledConsentResolver by lazy { ToggledConsentResolver(consentResolver, cmpEnrichedConsentRepository) }

    var settingsRefresher: SettingsRefresher = NoOpSettingsRefresher()

    val remoteSettingsRepository by lazy { RemoteSettingsRepository(settingsApi) }

    val settingsApi by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(SettingsApi::class.java)
    }

    val packageName by lazy { requireApplication().packageName }

    val versionName by lazy { getVersionName() }

    val coreConfig by lazy {
        CoreConfig(appKey, packageName, versionName, clientVersion, adapterVersionProvider.getAdapterVersions())
    }

    val reportSender by lazy { DataStoreReportSender(requireApplication().dataStore) }

    val selectedNetworkRepository by lazy { DataStoreSelectedNetworkRepository(requireApplication().dataStore) }

    val coroutineDispatchers by lazy { CoroutineDispatchers() }

    val statsRepository by lazy { StatsRepository(sessionManager) }

    val timeProvider by lazy { WallClock() }

    val timeWasterProvider by lazy { UptimeClock() }

    val batchEventsTracker by lazy {
        BatchedEventsTracker(
            InitializationState.trackingConfiguration.batchConfiguration,
            BatchEventsRepository(batchEventsApi),
            BatchPayloadFactory(coreConfig),
            coroutineDispatchers,
            sessionStatsTracker
        )
    }

    // Error tracking
    val crashReportStore by lazy { CrashReportStore(requireApplication(), timeProvider) }

    val nativeCrashReporter by lazy {
        NativeCrashReporter(requireApplication(), requireApplication().dataStore, errorReportFactory)
    }

    val errorContextRepository by lazy { ErrorContextRepository() }

    val errorContextProvider by lazy { ErrorContextProvider(errorContextRepository) }

    val errorDeviceInfoProvider by lazy { ErrorDeviceInfoProvider(deviceInfoRequestProcessor) }

    val errorReportFactory by lazy { ErrorReportFactory(timeProvider) }

    val errorTrackingScope by lazy { CoroutineScope(CoroutineDispatchers().main) }

    val storedConfigRepository by lazy {
        StoredConfigRepository(DataStoreConfigStorage(requireApplication().dataStore, Gson()))
    }

    val crashTracker by lazy {
        CrashTracker(SaveCrashReport(errorReportFactory, crashReportStore), errorContextProvider)
    }

    val anrTracker by lazy {
        AnrTracker(requireApplication(), errorContextProvider, SaveAnrReport(errorReportFactory, crashReportStore))
    }

    val initErrorTracker by lazy { InitErrorTracker(errorReportFactory, crashReportStore) }

    val cachingMediationNetworkWrapperProvider by lazy {
        CachingMediationNetworkWrapperProvider(
            MediationNetworkInstantiator(),
            MediationNetworkWrapperFactory(
                coroutineDispatchers,
                statsRepository,
                cmpEnrichedConsentRepository,
                currentTimeProvider(),
                userPropertiesManager
            )
        )
    }

    // Networking
    val hostRepository by lazy { DataStoreHostRepository(requireApplication().dataStore) }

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

    val retrofit by lazy { createRetrofit() }

    val pingRetrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    val initializationApi by lazy { retrofit.create(InitApi::class.java) }

    val waterfallApi by lazy { retrofit.create(WaterfallApi::class.java) }

    val batchEventsApi by lazy { retrofit.create(EventsApi::class.java) }

    val errorReportsApi by lazy { retrofit.create(ErrorReportApi::class.java) }

    val pingApi by lazy { pingRetrofit.create(PingApi::class.java) }

    val debuggingSuiteApi by lazy { retrofit.create(DebuggingSuiteInitApi::class.java) }

    val xifaProvider by lazy { DataStoreXifaProvider(requireApplication().dataStore) }

    val initializationCache by lazy { InMemoryInitializationCache() }

    val settingsRepository by lazy { SettingsRepository(initializationApi, initializationCache, settingsRefresher) }

    val bidActions by lazy { DataStoreBidActions(requireApplication().bidsDataStore, initializationCache) }

    val initBidSource by lazy { DataStoreInitBidSource(requireApplication().dataStore) }

    val circuitBreakerConfiguration: CircuitBreakerConfigurationDTO? by lazy {
        initBidSource.getCircuitBreakerConfiguration()
    }

    // Ad Providers
    val waterfallRegistry by lazy { WaterfallRegistry(0) }

    val apiResponseCache by lazy { ApiResponseCache(0) }

    val waterfallRepository by lazy {
        WaterfallRepository(CachingWaterfallApi(waterfallApi, apiResponseCache, apiResponseCache, sessionManager))
    }

    val circuitBreakerWaterfallRepository: WaterfallRepository? by lazy {
        val configuration = circuitBreakerConfiguration
        if (configuration != null) {
            val circuitBreakerApi = CircuitBreakerWaterfallApi(waterfallApi, bidActions, coroutineDispatchers, configuration)
            WaterfallRepository(CachingWaterfallApi(circuitBreakerApi, apiResponseCache, apiResponseCache, sessionManager))
        } else {
            null
        }
    }

    val adRepositoriesState by lazy { AdRepositoriesState() }

    val instanceCache by lazy { InMemoryInstanceCache() }

    val instanceCacheCleaner by lazy { InstanceCacheCleaner(instanceCache) }

    val adRepositoryWaterfallFactory by lazy { createAdRepositoryWaterfallFactory() }

    val manualWaterfallFactory by lazy { createManualWaterfallFactory() }

    val manualAdProvider by lazy {
        ManualAdProvider(requireApplication(), manualWaterfallFactory, waterfallRegistry, coroutineDispatchers)
    }

    val adRepositoryProvider by lazy {
        AdRepositoryProvider(requireApplication(), adRepositoryWaterfallFactory, waterfallRegistry, coroutineDispatchers)
    }

    val deviceInfoRequestProcessor by lazy { DeviceInfoRequestProcessor(xifaProvider, consentInfoProvider) }

    val statsRequestInfoProvider by lazy { StatsRequestInfoProvider(statsRepository) }

    val adRepositoryRegistry by lazy {
        AdRepositoryRegistry(coroutineDispatchers, adRepositoriesState, adRepositoryProvider)
    }

    val adProviderFactory by lazy { AdProviderFactory(adRepositoryRegistry, manualAdProvider, coroutineDispatchers) }

    // Segmentation
    val sessionStatsRoomDatabase by lazy { SessionStatsDatabase.create(requireApplication()) }

    val sessionStatsRepository by lazy { RoomSessionStatsRepository(sessionStatsRoomDatabase.sessionStatsDao()) }

    val segmentationDataStore by lazy { SegmentationStatsDataStore(requireApplication().dataStore, Gson()) }

    val sessionStatsTracker: SessionStatsTracker by lazy { createSessionStatsTracker() }

    val statsTrackingListener by lazy {
        StatsTrackingListener(sessionStatsTracker, globalStatsReporter, CoroutineScope(SupervisorJob()))
    }

    val sessionManager by lazy { SessionManager(SessionFactory(RandomUuidGenerator()), coroutineDispatchers) }

    val initializer by lazy {
        if (XMediatorToggles.isSettingsPreInitEnabled) {
            XMediatorInitializer()
        } else {
            DefaultInitializer()
        }
    }

    // Debugging Suite
    val x3mNetworkRepository by lazy { X3MInMemoryNetworkRepository() }

    val inMemoryNetworkRepository by lazy { InMemoryNetworkRepository() }

    val abTestRepository by lazy { HybridABTestRepository(requireApplication().dataStore) }

    val inMemoryMediationRepository = InMemoryMediationRepository()

    val oneShakeDetector by lazy { OneShakeDetector(requireApplication(), debuggingSuiteRepository) }

    val adRepositoryContext by lazy { AdRepositoryContext(requireApplication()) }

    val packageManagerService by lazy { PackageManagerServiceDefault() }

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

    val getSelectedNetwork by lazy {
        GetSelectedNetwork(debuggingSuiteRepository, selectedNetworkRepository, networkStatusService)
    }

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
        GlobalStatsReporter(timeProvider, requireApplication().dataStore, sessionManager, coroutineDispatchers)
    }

    val consentInfoProvider by lazy { ConsentInfoProvider(cmpEnrichedConsentRepository) }

    val loggersFactory by lazy { LoggersFactory() }

    val networkStatusMapper by lazy { createNetworkStatusMapper() }

    // Purchase Segmentation
    val purchasesRepository by lazy { RoomPurchasesRepository(sessionStatsRoomDatabase.purchasesDao()) }

    val purchasesSegmentation: PurchasesSegmentation by lazy {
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

    val purchasesApiClient by lazy {
        val purchasesApi: PurchasesApi = retrofit.create(PurchasesApi::class.java)
        PurchasesApiClient(purchasesApi)
    }

    val purchasesSyncService by lazy {
        PurchasesSyncService(
            purchasesRepository,
            purchasesApiClient,
            PurchaseRequestFactory(coreConfig, deviceInfoRequestProcessor, userPropertiesManager, globalStatsReporter)
        )
    }

    private fun createSessionStatsTracker(): SessionStatsTracker {
        if (XMediatorToggles.isSegmentationSessionStatsEnabled) {
            val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.io)
            return SegmentationStatsService(
                sessionManager,
                sessionStatsRepository,
                purchasesSegmentation,
                segmentationDataStore,
                scope,
                BannerStatsCollector(),
                SessionStatsScheduler(scope, coroutineDispatchers),
                coroutineDispatchers,
                timeProvider
            )
        }
        return NoOpSessionStatsTracker()
    }

    private fun createManualWaterfallFactory(): ManualWaterfallFactory {
        val waterfallRepository =
            if (XMediatorToggles.isCircuitBreakerEnabled && initBidSource.isCircuitBreakerActive()) {
                circuitBreakerWaterfallRepository!!
            } else {
                this.waterfallRepository
            }
        return ManualWaterfallFactory(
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

    private fun createAdRepositoryWaterfallFactory(): AdRepositoryWaterfallFactory {
        val waterfallRepository =
            if (XMediatorToggles.isCircuitBreakerEnabled && initBidSource.isCircuitBreakerActive()) {
                circuitBreakerWaterfallRepository!!
            } else {
                this.waterfallRepository
            }
        return AdRepositoryWaterfallFactory(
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

    private fun createNetworkStatusMapper(): CacheNetworkStatusMapperService {
        val coroutineDispatchers = CoroutineDispatchers()
        val reflectionMapper = ReflectionNetworkStatusMapperService(adapterVersionProvider, coroutineDispatchers)
        val networkStatusProviders = listOf<NetworkStatusProvider>(
            MetaViaAdMobNetworkStatusProvider(coroutineDispatchers),
            HeliumAdaptersNetworkStatusProvider(coroutineDispatchers)
        )
        return CacheNetworkStatusMapperService(reflectionMapper, networkStatusProviders, coroutineDispatchers)
    }

    private fun createRetrofit(): Retrofit {
        ApiInterceptors.add(hostSwitchInterceptor)
        ApiInterceptors.add(RequestHeadersInterceptor())
        ApiInterceptors.add(RetryInterceptor(0))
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
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    private fun getVersionName(): String {
        val versionName = try {
            val packageManager = requireApplication().packageManager
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (ignored: Exception) {
            return ""
        }
        return versionName ?: ""
    }

    fun requireApplication(): Application {
        return application
            ?: throw IllegalStateException("Application should not be null. Make sure to call XMediator.initialize() before requesting any ads.")
    }

    fun currentTimeProvider(): TimeProvider {
        if (XMediatorToggles.isLatencyFixDisabled) {
            return timeProvider
        }
        return timeWasterProvider
    }

    fun isInitialized(): Boolean {
        return ::appKey.isInitialized
    }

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
        InitializationState.sessionManager = sessionManager
        if (XMediatorToggles.devicePropertiesEnabled) {
            val statsRepository = statsRepository
            val sessionManager = statsRepository.sessionManager
            // The shared database is created on first use
            val database = XMediatorDatabase.instance ?: synchronized(XMediatorDatabase) {
                Room.databaseBuilder(application.applicationContext, XMediatorDatabase::class.java, "xmediator_db")
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { XMediatorDatabase.instance = it }
            }
            val coroutineContext = CoroutineDispatchers().main
            statsRepository.localStats = if (XMediatorToggles.statsLocalEnabled) {
                LocalStatsStorage(database, sessionManager, coroutineContext, getEpochHoursFromNow)
            } else {
                null
            }
        }
        if (XMediatorToggles.adapterVersionsEnabled) {
            adapterVersionProvider.loadAdapterVersions(application.applicationContext)
        }
    }

    fun createInitializationManager(activity: Activity, test: Boolean, verbose: Boolean): InitializationManager {
        val application: Application? = activity.application
        val activityReference = WeakReference(activity)
        return InitializationManager(
            sessionManager,
            coroutineDispatchers,
            InitRequestFactory(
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
            SendErrorReports(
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
            application.dataStore,
            globalStatsReporter,
            storedConfigRepository,
            initErrorTracker,
            AdRepositoryStarter(AdRepositoryInitializer(adRepositoryRegistry, adRepositoryContext)),
            sessionStatsTracker,
            settingsRefresher,
            mediationRepository,
            purchasesSegmentation
        )
    }

    fun createFullscreenAd(adType: AdType, placementId: String): FullscreenAd {
        val randomUuid = UUID.randomUUID()
        val uuid = randomUuid.short()
        val logger = AdTypeLogger(adType.longName, uuid)
        val adEventTracker = createAdEventTracker(placementId, adType, uuid)
        val adProvider = adProviderFactory.create(toAdCacheType(adType, null), placementId)
        return FullscreenAd(
            uuid,
            placementId,
            adType,
            coroutineDispatchers,
            logger,
            TrackingNotifier(adEventTracker, currentTimeProvider(), statsTrackingListener),
            FullscreenAdLoader(placementId, adProvider),
            adEventTracker,
            UiThreadRunner(),
            adProvider
        )
    }

    fun createAdWaterfall(
        timeMeasurementTimeProvider: TimeProvider,
        uuid: String,
        adCacheType: AdCacheType,
        size: Banner.Size?
    ): AdWaterfall {
        val waterfallActionFactory = WaterfallActionFactory(
            uuid,
            requireApplication(),
            toAdType(adCacheType),
            size,
            coroutineDispatchers,
            cachingMediationNetworkWrapperProvider,
            storedConfigRepository,
            mediationRepository
        )
        return AdWaterfall(
            waterfallActionFactory,
            cacheRegistry,
            timeMeasurementTimeProvider,
            PlacementAvailabilityChecker(adCacheType),
            uuid,
            toAdType(adCacheType),
            size
        )
    }

    fun createPrebidAction(
        placementId: String,
        bidderAdapterFactory: BidderAdapterFactory,
        serverBidderAdapterFactory: ServerBidderAdapterFactory,
        application: Application,
        uuid: String
    ): PrebidAction {
        return PrebidAction(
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
        val allowedEvents = InitializationState.trackingConfiguration.allowedEvents
        val allowedEventsForAdType = allowedEvents?.let { configuration ->
            when (adType) {
                AdType.APP_OPEN -> configuration.appOpen
                AdType.BANNER -> configuration.banner
                AdType.INTERSTITIAL -> configuration.interstitial
                AdType.REWARDED -> configuration.rewarded
            }
        }
        val eventFilter = if (allowedEventsForAdType != null) {
            AllowedEventsFilter(allowedEventsForAdType)
        } else {
            NoOpEventFilter()
        }
        val eventPayloadFactory = EventPayloadFactory(placementId, adType, InitializationState)
        val saveViewerEvent = SaveViewerEvent(timeProvider, eventViewerRepository, reportSender, debuggingSuiteRepository)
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
