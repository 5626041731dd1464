/*
 * Keeps one AdRepositoryService per ad cache type, building it on the first request and returning
 * the same instance afterwards. Keys are the cache type's toString(), so AdCacheType values with
 * equal string forms share one repository.
 */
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
        // One cache from AdCacheRegistry is shared by the loader, the promise factory and the
        // outer AdRepository2. The resolver takes its application, waterfall and lifecycle
        // factories and dispatchers from AdRepositoryDependencies.
        val cache = adInstanceCacheServiceFactory.getCache(adCacheType)
        val resolver = AdResolver(
            application = adRepositoryPlacementResolverFactory.application,
            resolveWaterfallFactory = adRepositoryPlacementResolverFactory.adRepositoryResolveWaterfallFactory,
            adCacheType = adCacheType,
            adLifecycleFactory = adRepositoryPlacementResolverFactory.adLifecycleFactory,
            dispatchers = adRepositoryPlacementResolverFactory.coroutineDispatchers
        )
        val adCacheRequest = AdCacheRequest(adCacheService = cache, adCacheType = adCacheType)
        val repositoryLoader = AdRepository3(adCacheType, resolver, adCacheRequest, coroutineDispatchers, cache)
        val promiseFactory = AdPromiseFactory(cache, adCacheType)
        val repository = AdRepository2(coroutineDispatchers, cache, repositoryLoader, promiseFactory, adCacheType)
        // Stored under the same string key the lookup above reads, so later calls for this type
        // return this instance.
        cachesByType[adCacheType.toString()] = repository
        return repository
    }
}
