package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdResolver
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import java.util.concurrent.ConcurrentHashMap

internal class AdRepositoryRegistry(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val adInstanceCacheServiceFactory: AdCacheRegistry,
    private val adRepositoryPlacementResolverFactory: AdRepositoryDependencies,
) {

    private val cachesByType = ConcurrentHashMap<String, AdRepositoryService>()

    fun getRepository(adCacheType: AdCacheType): AdRepositoryService {
        cachesByType[adCacheType.toString()]?.let { return it }
        val cache = adInstanceCacheServiceFactory.getCache(adCacheType)
        val resolver = AdResolver(
            application = adRepositoryPlacementResolverFactory.application,
            adRepositoryResolveWaterfallFactory = adRepositoryPlacementResolverFactory.adRepositoryResolveWaterfallFactory,
            adCacheType = adCacheType,
            adLifecycleFactory = adRepositoryPlacementResolverFactory.adLifecycleFactory,
            threads = adRepositoryPlacementResolverFactory.coroutineDispatchers
        )
        val adCacheRequest = AdCacheRequest(adCache = cache, adCacheType = adCacheType)
        val repositoryLoader = AdRepositoryLoader(adCacheType, resolver, adCacheRequest, coroutineDispatchers, cache)
        val promiseFactory = AdPromiseFactory(cache, adCacheType)
        val repository = DefaultAdRepositoryService(coroutineDispatchers, cache, repositoryLoader, promiseFactory, adCacheType)
        cachesByType[adCacheType.toString()] = repository
        return repository
    }
}
