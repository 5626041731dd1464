/*
 * Wraps a cached ad's instance info and load info so that a collection of them can be sorted by
 * instance value, best first. The nested details class holds the same two values for display.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo

internal data class CacheableAd(
    val cacheAdInfo: AdInstanceInfo,
    val cacheLoadInfo: CacheLoadInfo,
) : Comparable<CacheableAd> {
    override fun compareTo(other: CacheableAd): Int {
        // The operands are swapped, so a higher instanceValue sorts earlier: a lower priority
        // number wins, then a higher eCPM.
        var result = other.cacheAdInfo.instanceValue.compareTo(cacheAdInfo.instanceValue)
        if (result != 0) return result

        // Ties never compare as equal; this ad is ordered first
        return -1
    }

    override fun toString(): String {
        return " ${cacheAdInfo} adType: ${cacheLoadInfo.internalLoadResult.adType}]"
    }

    internal data class CacheAdDetails(
        val internalLoadResult: InternalLoadResult,
        val cacheAdInfo: AdInstanceInfo
    ) {
        override fun toString(): String {
            return "[cacheAdInfo: $cacheAdInfo adType: ${internalLoadResult.adType}]"
        }
    }
}
