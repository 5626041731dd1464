/*
 * Repository listener that stores each delivered ad result in the given AdCache. It logs, under
 * the adRepository category, the ad type, whether the cache accepted the ad and the ad itself.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CacheLoggingListener(
    private val adCacheService: AdCache,
) : AdRepositoryListener {

    override fun onResult(cacheableAd: CacheableAd) {
        // The Boolean from add is only logged; a rejected ad is not retried or reported elsewhere
        // here.
        val added = adCacheService.add(cacheableAd)
        XMediatorLogger.info(Category.adRepository) { describeCachedAd(this, cacheableAd, added) }
    }

    companion object {
        private fun describeCachedAd(
            adCacheService: CacheLoggingListener,
            it: CacheableAd,
            added: Boolean
        ) = "${it.cacheLoadInfo.internalLoadResult.adType.toAdCacheType(null)} Added instance on cache: $added, instance = $it"
    }
}
