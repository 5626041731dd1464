/*
 * Contract for a store of cacheable ads: callers add ads, read the first, last or all entries and
 * the size, and register listeners that are told when an ad instance enters or leaves.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd

internal interface AdCache {

    fun addListener(listener: AdCacheListener)

    fun removeListener(observer: AdCacheListener)

    fun getFirstAd(): CacheableAd.CacheAdDetails?

    fun add(ad: CacheableAd): Boolean

    fun size(): Int

    fun getAds(): List<CacheableAd.CacheAdDetails>

    fun getLastAd(): CacheableAd?

    interface AdCacheListener {

        fun onAdded(added: AdInstanceInfo) {}

        fun onRemoved(removed: AdInstanceInfo) {}
    }
}
