/*
 * Builds a WaterfallLoader for one load of a placement from two sources: per-call values
 * (placement, uuid, tracker, size, ad type) and services injected once in the constructor. Each
 * create call reads the current test and verbose settings and makes a fresh waterfall entity
 * factory and resolver. It packs everything into a WaterfallRequest2 and hands that request to the
 * loader. Caching is left out on this path: the request gets NoOpCacheReporter and the loader gets
 * NoOpCacheListener.
 */
package com.drabenex.xmediator.core.domain.adprovider.manual

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.NoOpCacheListener
import com.drabenex.xmediator.core.domain.adprovider.adrepository.NoOpCacheReporter
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdapterRequestFactory
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.initialization.InitializationConfig
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdRepositoryReporter
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.WaterfallResolver
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest2
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceStore
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * The constructor holds long-lived services, so every loader built by this factory shares the same
 * repository, dispatchers, clock and providers.
 */
internal class ManualAdLoaderFactory(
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
     * Taken from the InitializationState singleton rather than injected; its settings are read at
     * each create call, not here, so a loader gets the values current when it is built.
     */
    private val sessionParamsRepository: InitializationConfig = InitializationState.instance

    override fun create(
        placementId: String,
        uuid: String,
        loadResultNotifier: AdEventTracker,
        size: Banner.Size?,
        adType: AdType
    ): WaterfallLoader {
        // Both flags go into the request as plain booleans fixed at build time.
        val testModeEnabled = sessionParamsRepository.settings.test
        val verboseEnabled = sessionParamsRepository.settings.verbose
        // A new entity factory is made per call, bound to this load's uuid and to the cache type
        // derived from both ad type and size.
        val waterfallEntityFactory = DependencyContainer.createAdWaterfall(
            timeProvider,
            uuid,
            adType.toAdCacheType(size),
            size
        )

        // This resolver takes DependencyContainer.statsRepository, not the statsRepository
        // injected into this class; the injected one is passed to the loader below.
        val waterfallResolver = WaterfallResolver(
            statsRepository = DependencyContainer.statsRepository
        )

        // Arguments are positional, so their order must match the WaterfallRequest2 constructor;
        // the cache registry goes in wrapped in an AdRepositoryReporter, while the cache reporter
        // slot gets NoOpCacheReporter.
        val request = WaterfallRequest2(
            placementId,
            adType,
            testModeEnabled,
            verboseEnabled,
            appDetails,
            deviceProvider,
            userPropertiesService,
            appStatusProvider,
            size,
            cmpEnrichedConsentRepository,
            globalStatsReporter,
            AdRepositoryReporter(adCacheServiceFactory),
            NoOpCacheReporter,
            discardedCachedInstancesRepository,
            segmentationSessionService,
            abTestService,
        )
        // The same placementId, uuid and adType used in the request go to the loader, and
        // fastFirstImpressionEnabled is fixed to false here.
        return WaterfallLoader(
            placementId = placementId,
            waterfallRequestFactory = request,
            repository = waterfallRepository,
            dispatchers = dispatchers,
            timeProvider = timeProvider,
            statsRepository = statsRepository,
            uuid = uuid,
            loadResultNotifier = loadResultNotifier,
            adType = adType,
            instanceResolverFactory = waterfallEntityFactory,
            internalLoadResultFactory = waterfallResolver,
            fastFirstImpressionEnabled = false,
            saveAdInstance = NoOpCacheListener
        )
    }
}
