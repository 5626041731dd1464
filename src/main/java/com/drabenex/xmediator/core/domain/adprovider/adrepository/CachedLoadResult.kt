/*
 * Serves a load result backed by an ad cache, swapping in a cached ad's adapter and result
 * whenever the secondary loadable is read.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CachedLoadResult(
    private val cacheService: AdCache,
    override var loadResult: InternalLoadResult
) : LoadableAdResult {

    /**
     * Returns the current loadable without touching the cache.
     */
    override val primaryLoadable: Loadable
        get() = loadable

    /**
     * Each read pops the front ad from the cache, so reading twice consumes two ads; on an empty
     * cache it warns and returns the previous loadable, which stays the placeholder until an ad
     * has been taken.
     */
    override val secondaryLoadable: Loadable
        get() {
            cacheService.getLastAd()
                ?.cacheLoadInfo?.apply {
                    loadable = adapter
                    loadResult = internalLoadResult
                } ?: run {
                XMediatorLogger.warning(AdRepositoryLogs.TAG) { emptyCacheMessage() }
            }
            return loadable
        }

    private var loadable: Loadable = AdPromiseEmbeddable()

    companion object {
        private fun emptyCacheMessage() = "ban(adPromise) Cache is empty when consuming"
    }
}
