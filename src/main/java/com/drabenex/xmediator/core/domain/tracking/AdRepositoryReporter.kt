/*
 * Builds a session-scope report of how many ads each cache type holds, querying the cache registry
 * once per type.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheRegistry
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType

internal class AdRepositoryReporter(private val adCacheServiceFactory: AdCacheRegistry) {

    fun createReport(): SessionScope {
        val cacheStatus = LinkedHashMap<String, CacheStats>()

        // This call order sets the key order of the LinkedHashMap, so the report lists the types
        // in this sequence.
        addCacheStatus(AdCacheType.interstitial, cacheStatus)
        addCacheStatus(AdCacheType.rewarded, cacheStatus)
        addCacheStatus(AdCacheType.phone, cacheStatus)
        addCacheStatus(AdCacheType.tablet, cacheStatus)
        addCacheStatus(AdCacheType.mrec, cacheStatus)
        addCacheStatus(AdCacheType.appOpen, cacheStatus)

        return SessionScope(
            adRepositoryReport = AdRepositoryReport(cacheStatus)
        )
    }

    private fun addCacheStatus(
        adType: AdCacheType,
        cacheStatus: LinkedHashMap<String, CacheStats>
    ) {
        // Empty caches are left out: a size of 3 adds CacheStats(3), and a size of 0 adds no
        // entry.
        adCacheServiceFactory.getCache(adType).size().takeIf { it > 0 }?.let {
            cacheStatus[adType.toString()] = CacheStats(it)
        }
    }
}
