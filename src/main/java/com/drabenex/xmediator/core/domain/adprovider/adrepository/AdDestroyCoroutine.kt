/*
 * Releases a cached ad by calling destroy on the adapter that loaded it.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd

internal class AdDestroyCoroutine(private val ad: CacheableAd) {

    fun destroy() {
        ad.cacheLoadInfo.adapter.destroy()
    }
}
