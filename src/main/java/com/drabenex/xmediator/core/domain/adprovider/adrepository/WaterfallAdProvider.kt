/*
 * Implements AdapterRequestFactory by building a new WaterfallLoader on every create call, for one
 * placement, ad type and optional banner size. The injected collaborators go into a
 * WaterfallRequest2, together with the test and verbose flags from InitializationState and
 * reporters bound to the ad cache picked by ad type and size. A waterfall context from
 * DependencyContainer and a WaterfallResolver complete the loader. Between calls, the class keeps
 * only its constructor dependencies and the InitializationState instance it captures at
 * construction.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdapterRequestFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdRepositoryReporter
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest2
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.WaterfallResolver
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceStore
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * The dependencies are only stored and handed on to each request and loader; this class starts no
 * loading itself.
 */
internal class WaterfallAdProvider(
    private val waterfallRepository: WaterfallRepository,
    private val dispatchers: CoroutineDispatchers,
    private val timeProvider: Clock,
    private val statsRepository: StatsRepository,
    private val appDetails: AppDetails,
    private val deviceProvider: DeferredValueSource,
    private val userPropertiesService: UserPropertiesManager,
    private val appStatusProvider: RequestProvider,
    private val cmpEnrichedConsentRepository: ConsentSnapshotLoader,
    private val globalStatsReporter: GlobalStatsReporter,
    private val adCacheServiceFactory: AdCacheRegistry,
    private val discardedCachedInstancesRepository: InstanceStore,
    private val segmentationSessionService: SessionStatsTracker,
    private val abTestService: ABTestService,
) : AdapterRequestFactory {

    /**
     * The instance is captured once, at construction. Its settings and providers are read again on
     * every create call, not copied here.
     */
    private val sessionParamsRepository = InitializationState.instance

    /**
     * Calls adType.toAdCacheType(size) three times. The cache reporter, the waterfall context and
     * the save listener therefore all get the same cache type for the same adType and size.
     */
    override fun create(
        placementId: String,
        uuid: String,
        loadResultNotifier: AdEventTracker,
        size: Banner.Size?,
        adType: AdType
    ): com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader {

        // Arguments are positional, so their order must match WaterfallRequest2's constructor.
        // AdCacheReporter gets an instance config only when XMediatorToggles.sendCacheReport is on
        // and InitializationState.cacheEntry is not null; otherwise it gets null. Its instance
        // cache is looked up from DependencyContainer.cacheRegistry by adType and size.
        val waterfallRequest = WaterfallRequest2(
            placementId,
            adType,
            sessionParamsRepository.settings.test,
            sessionParamsRepository.settings.verbose,
            appDetails,
            deviceProvider,
            userPropertiesService,
            appStatusProvider,
            size,
            cmpEnrichedConsentRepository,
            globalStatsReporter,
            AdRepositoryReporter(adCacheServiceFactory),
            AdCacheReporter(
                adConfig = sessionParamsRepository.providers.cacheReportConfig,
                instanceConfig = if (XMediatorToggles.sendCacheReport)
                    InitializationState.cacheEntry?.cacheReportConfig
                else null,
                cache = adCacheServiceFactory.getCache(adType.toAdCacheType(size)),
                instanceCache = DependencyContainer.cacheRegistry.getInstanceCaching(adType, size),
            ),
            discardedCachedInstancesRepository,
            segmentationSessionService,
            abTestService,
        )

        // Builds the waterfall context for this request from the clock, uuid, cache type and size.
        // It is passed to the loader as instanceResolverFactory.
        val waterfallContext = DependencyContainer.createAdWaterfall(
            timeProvider, uuid, adType.toAdCacheType(size), size
        )

        // Built with DependencyContainer.statsRepository rather than the statsRepository injected
        // into this class, which goes to the loader.
        val resolveWaterfall = WaterfallResolver(DependencyContainer.statsRepository)

        // fastFirstImpressionEnabled is always true here. Loaded ad instances are handed to a
        // CacheLoggingListener that wraps the cache for this ad type and size.
        return WaterfallLoader(
            placementId = placementId,
            waterfallRequestFactory = waterfallRequest,
            repository = waterfallRepository,
            dispatchers = dispatchers,
            timeProvider = timeProvider,
            statsRepository = statsRepository,
            uuid = uuid,
            loadResultNotifier = loadResultNotifier,
            adType = adType,
            instanceResolverFactory = waterfallContext,
            internalLoadResultFactory = resolveWaterfall,
            fastFirstImpressionEnabled = true,
            saveAdInstance = CacheLoggingListener(adCacheServiceFactory.getCache(adType.toAdCacheType(size)))
        )
    }

}
