/*
 * Keeps a size-bounded cache of loaded ads for one ad cache type on top of a NamedConcurrentCache
 * store, and tells registered listeners when ads enter or leave it. Ads come in through add, which
 * rejects an ad whose adapter is already cached and then trims the store to maxSize. Trimmed ads
 * have their adapters destroyed on a background coroutine and are reported as removed. getLastAd
 * takes the front ad out and reports its removal, while getFirstAd and getAds only read. Listeners
 * live in a companion map keyed by cache type, so every instance for the same type shares one
 * listener list.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo
import com.drabenex.xmediator.core.domain.cache.NamedConcurrentCache
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdCache2(
    private val instanceCache: NamedConcurrentCache<CacheableAd>,
    private val maxSize: Int,
    private val adCacheType: AdCacheType
) : AdCache {

    /**
     * Prefix for every log line from this instance, built from the type's string form.
     */
    private val cacheTag = "${adCacheType}(cache)"

    /**
     * SupervisorJob keeps one failing adapter destroy from cancelling the other destroy jobs
     * launched by evict.
     */
    private val scope = CoroutineScope(SupervisorJob() + CoroutineDispatchers().default)

    init {
        // Replaces any list already stored for this type, so listeners registered through an
        // earlier instance of the same type stop being notified.
        observersByType[adCacheType] = CopyOnWriteArrayList()
    }

    override fun size(): Int {
        return instanceCache.size
    }

    override fun getLastAd(): CacheableAd? {
        // Removes and returns the front item, or null when the cache is empty, in which case
        // nothing is notified; otherwise the removal is reported with the ad's own info.
        return instanceCache.pollFirst().also {
            logInfo(cacheTag) { describePopBest(it, this) }
            logDebug(cacheTag) { describePopWithItems(it, this) }
            if (it != null) {
                notifyRemoved(adInfo = it.cacheAdInfo)
            }
        }
    }

    override fun getAds(): List<CacheableAd.CacheAdDetails> {
        // toList copies the items first, so the result is a snapshot that later adds or evictions
        // do not change.
        return instanceCache.items.toList().map {
            CacheableAd.CacheAdDetails(
                internalLoadResult = it.cacheLoadInfo.internalLoadResult,
                cacheAdInfo = it.cacheAdInfo
            )
        }
    }

    override fun getFirstAd(): CacheableAd.CacheAdDetails? {
        // Peeks at the front item without removing it, so no listener is notified; null when
        // empty.
        val best = instanceCache.items.firstOrNull()
            ?.run {
                CacheableAd.CacheAdDetails(
                    internalLoadResult = cacheLoadInfo.internalLoadResult,
                    cacheAdInfo = cacheAdInfo
                )
            }
        logDebug(cacheTag) { describeGetBest(best) }
        return best
    }

    override fun add(cacheableAd: CacheableAd): Boolean {
        // Duplicates are detected by adapter equality, not whole-ad equality: a new ad wrapping an
        // adapter already in the cache is rejected.
        val ads = instanceCache.items.toList()
            .map { it.cacheLoadInfo.adapter }
        return if (ads.contains(cacheableAd.cacheLoadInfo.adapter)) {
            // Even a rejected add trims to maxSize, then returns false with no onAdded sent.
            evict(maxSize)
            logInfo(cacheTag) { describeExists(cacheableAd, this) }
            false
        } else {
            instanceCache.addInstance(cacheableAd).also {
                logInfo(cacheTag) { describeAdded(cacheableAd, it, this) }
                logDebug(cacheTag) { describeCacheAdded(it, this) }
                // onAdded goes out only when the store reports the insert succeeded, and before
                // trimming, so an ad trimmed right away can get onAdded followed by onRemoved.
                if (it) {
                    notifyAdded(cacheableAd)
                }
                // Trimming runs whether or not the insert succeeded; example: with maxSize 10 and
                // 10 ads cached, an eleventh insert is followed by trimTo(10), and whatever it
                // returns is destroyed and reported removed.
                evict(maxSize)
            }

        }
    }

    override fun addListener(listener: AdCache.AdCacheListener) {
        observersByType[adCacheType]?.add(listener).also {
            logDebug(cacheTag) { describeRegister(listener, it, this) }
        }

        // Replays the current front ad as added so a late listener learns the cache is not empty;
        // notifyAdded reaches every listener of this type, so earlier listeners receive it again.
        instanceCache.items.firstOrNull()?.let {
            notifyAdded(it)
        }
    }

    override fun removeListener(observer: AdCache.AdCacheListener) {
        observersByType[adCacheType]
            ?.remove(observer).also {
                logDebug(cacheTag) { describeUnregister(observer, it, this) }
            }
    }


    private fun notifyAdded(cacheable: CacheableAd) {
        logDebug(cacheTag) { describeNotifyAdded(this, cacheable) }
        // The list is a CopyOnWriteArrayList, so iteration runs over a snapshot and a callback may
        // add or remove listeners without breaking the loop.
        observersByType[adCacheType]?.forEach { listener ->
            listener.onAdded(cacheable.cacheAdInfo)
            instanceCache.size
        }
    }

    private fun notifyRemoved(adInfo: AdInstanceInfo) {
        logDebug(cacheTag) { describeNotifyRemoved(this, adInfo) }
        observersByType[adCacheType]?.forEach { listener ->
            listener.onRemoved(adInfo)
            instanceCache.size
        }
    }

    private fun notifyRemovedAds(list: List<CacheableAd>) {
        logDebug(cacheTag) { describeNotifyRemovedAds(this, list) }
        // Each listener receives one onRemoved per removed ad before the next listener is called.
        observersByType[adCacheType]?.forEach { listener ->
            list.forEach { listener.onRemoved(it.cacheAdInfo) }
            instanceCache.size
        }
    }

    private fun evict(maxSize: Int) {
        // trimTo returns the items it dropped; an empty list means the store was already within
        // maxSize, so nothing is destroyed or reported.
        val removedItems = instanceCache.trimTo(maxSize)
        if (removedItems.isNotEmpty()) {
            logDebug(cacheTag) { describeEvict(removedItems, this) }
            removedItems.forEach { instanceWrapper ->
                scope.launch {
                    instanceWrapper.cacheLoadInfo.adapter.destroy()
                }
            }
            notifyRemovedAds(removedItems)
        }
    }

    companion object {

        /**
         * Shared by all instances and keyed by cache type; entries are created in init and never
         * removed.
         */
        val observersByType: MutableMap<AdCacheType, CopyOnWriteArrayList<AdCache.AdCacheListener>> =
            mutableMapOf()

        /**
         * Prefixes each message with the instance tag and logs it under the shared cache log tag.
         */
        private fun logInfo(tag: String, message: () -> String) {
            XMediatorLogger.info(AdCacheLogs.TAG) { "$tag -> ${message()}" }
        }

        private fun logDebug(tag: String, message: () -> String) {
            XMediatorLogger.debug(AdCacheLogs.TAG) { "$tag -> ${message()}" }
        }

        private fun describeGetBest(it: CacheableAd.CacheAdDetails?): String {
            return "Get best is = $it"
        }

        private fun describePopBest(it: CacheableAd?, c1: AdCache2) =
            "Pop best is = $it newSize ${c1.instanceCache.size}"

        private fun describePopWithItems(it: CacheableAd?, c1: AdCache2) =
            "Pop best is = $it items in cache = ${
                c1.instanceCache.items.toList()
                    .map {
                        CacheableAd.CacheAdDetails(
                            internalLoadResult = it.cacheLoadInfo.internalLoadResult,
                            cacheAdInfo = it.cacheAdInfo
                        )
                    }
            }"

        private fun describeUnregister(listener: AdCache.AdCacheListener, it: Boolean?, c1: AdCache2) =
            "Observer = $listener is unregister = $it total observers = ${observersByType[c1.adCacheType]?.size}"

        private fun describeExists(
            cacheable: CacheableAd,
            c1: AdCache2
        ) =
            "Instance $cacheable exists in cache, cache size = ${c1.instanceCache.size}"

        private fun describeAdded(
            cacheable: CacheableAd,
            it: Boolean,
            c1: AdCache2
        ) =
            "Instance $cacheable is added = $it, cache size = ${c1.instanceCache.size}"

        private fun describeCacheAdded(it: Boolean, c1: AdCache2) =
            "Instance added = $it, cache = ${c1.instanceCache.items.toList()}"

        private fun describeRegister(listener: AdCache.AdCacheListener, it: Boolean?, c1: AdCache2) =
            "Observer = $listener is registered = $it, total observers = ${observersByType[c1.adCacheType]?.size}"

        private fun describeNotifyAdded(
            c1: AdCache2,
            cacheable: CacheableAd
        ) = "notify ${observersByType[c1.adCacheType]?.size} observers added $cacheable"

        private fun describeNotifyRemoved(c1: AdCache2, adInfo: AdInstanceInfo) =
            "notify ${observersByType[c1.adCacheType]?.size} observers remove ${adInfo.instanceValue}"

        private fun describeNotifyRemovedAds(
            c1: AdCache2,
            list: List<CacheableAd>
        ) = "notify ${observersByType[c1.adCacheType]?.size} observers remove ${list.size}"

        private fun describeEvict(removedItems: List<CacheableAd>, c1: AdCache2) =
            "removing ${removedItems.size} size ${c1.instanceCache.size}"
    }
}
