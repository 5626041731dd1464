/*
 * Keeps per-placement waterfall responses in memory under a time-to-live, using two concurrent
 * maps: one for the TTL of each placement and one for the waterfall with the clock reading at save
 * time. A waterfall is stored only once a TTL exists for its placement. On read, the elapsed time
 * is checked against that TTL, and an expired waterfall is evicted while its TTL is kept. A null
 * TTL drops both entries, and clear empties both maps.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

internal class WaterfallCacheRepository(private val timeProvider: Clock = UptimeClock()) {

    private val waterfalls = ConcurrentHashMap<String, WaterfallResponseDTOCacheable>()
    private val ttlByPlacement = ConcurrentHashMap<String, Long>()

    /**
     * Returns null in three cases: no TTL (miss), a TTL but no stored waterfall (empty), or an
     * expired entry. Example: saved at 1000 with TTL 5000, a read at 5999 gives elapsed 4999 and
     * hits, while a read at 6000 gives 5000 and expires; a TTL of 0 expires on every read.
     */
    fun getWaterfall(placementId: String): WaterfallResponse? {
        val ttl = ttlByPlacement[placementId]
        ttl?.let {
            val currentWaterfall = waterfalls[placementId]
            currentWaterfall?.let {
                val elapsed = timeProvider.nowMillis() - currentWaterfall.timestamp
                return if (elapsed >= ttl.toLong()) {
                    XMediatorLogger
                        .debug(Category.cache) { cacheExpiredMessage(placementId, elapsed, ttl.toLong()) }
                    // Only the waterfall is removed and the TTL stays, so the next saveWaterfall
                    // for this placement is accepted again.
                    waterfalls.remove(placementId)
                    null
                } else {
                    XMediatorLogger.debug(Category.cache) { cachedResponseMessage(placementId) }
                    // This looks the entry up again instead of using currentWaterfall, so a
                    // removal in between yields null.
                    waterfalls[placementId]?.waterfall
                }
            }

            XMediatorLogger.debug(Category.cache) { cacheEmptyMessage(placementId) }
            return null
        }

        XMediatorLogger.debug(Category.cache) { cacheMissMessage(placementId) }
        return null
    }

    /**
     * Without a TTL for the placement, the waterfall is dropped without any log, so saveTtl has to
     * run first. Each save replaces the entry and restarts its age from now.
     */
    fun saveWaterfall(placementId: String, waterfall: WaterfallResponse) {
        ttlByPlacement[placementId]?.let {
            XMediatorLogger.debug(Category.cache) { savingResponseMessage(placementId) }
            waterfalls[placementId] = WaterfallResponseDTOCacheable(waterfall, timeProvider.nowMillis())
        }
    }

    /**
     * A null TTL for a placement that has no stored TTL changes nothing.
     */
    fun saveTtl(placementId: String, ttl: Long?) {
        if (ttl != null) {
            XMediatorLogger.debug(Category.cache) { savingTtlMessage(ttl, placementId) }
            ttlByPlacement[placementId] = ttl
        } else if (ttlByPlacement.containsKey(placementId)) {
            XMediatorLogger.debug(Category.cache) { ttlNullRemovalMessage(placementId) }
            waterfalls.remove(placementId)
            ttlByPlacement.remove(placementId)
        }
    }

    fun clear() {
        XMediatorLogger.debug(Category.cache) { clearingCacheMessage() }
        waterfalls.clear()
        ttlByPlacement.clear()
    }

    companion object {
        private fun cacheMissMessage(placementId: String) = "Cache empty for placement $placementId"

        private fun cacheEmptyMessage(placementId: String) = "Cache empty for placement $placementId"

        private fun cachedResponseMessage(placementId: String) =
            "Returning cached response for placement $placementId"

        private fun ttlNullRemovalMessage(placementId: String) =
            "Removing cache for placement $placementId because ttl is null"

        private fun savingResponseMessage(placementId: String) =
            "Saving response for placement $placementId"

        private fun savingTtlMessage(ttl: Long, placementId: String) =
            "Saving ttl $ttl for placement $placementId"

        private fun cacheExpiredMessage(placementId: String, elapsed: Long, ttl: Long) =
            "Cache expired for placement $placementId $elapsed >= $ttl"

        private fun clearingCacheMessage() = "Clearing cache repository"
    }

    /**
     * timestamp comes from timeProvider.nowMillis, so it shares units with the TTL comparison in
     * getWaterfall.
     */
    internal data class WaterfallResponseDTOCacheable(val waterfall: WaterfallResponse, val timestamp: Long)
}
