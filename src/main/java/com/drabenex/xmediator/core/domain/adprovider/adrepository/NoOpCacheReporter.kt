package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CachesState

internal object NoOpCacheReporter : AdCacheReader {

    /**
     * Cache reader that reports no state: getCachedAd returns null for every phase.
     */
    override fun getCachedAd(phase: String): CachesState? = null
}
