package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd

internal object NoOpCacheListener : AdRepositoryListener {

    /**
     * Repository listener whose onResult does nothing, so ad results are discarded unseen.
     */
    override fun onResult(cacheableAd: CacheableAd) {}
}
