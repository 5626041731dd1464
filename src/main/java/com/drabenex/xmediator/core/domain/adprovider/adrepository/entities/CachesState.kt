/*
 * Pairs two optional snapshots, one for the ad cache and one for the instance cache. Either one
 * may be null.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class CachesState(
    val adCacheState: CacheState?,
    val instanceCacheState: CacheState?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachesState) return false

        // Kotlin's == handles nulls here, so two null states compare equal and a null never equals
        // a non-null state.
        if (adCacheState != other.adCacheState) return false
        if (instanceCacheState != other.instanceCacheState) return false

        return true
    }

    override fun hashCode(): Int {
        // With both states null the hash is 31 * 0 + 0 = 0.
        var result = adCacheState?.hashCode() ?: 0
        result = 31 * result + (instanceCacheState?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "CachesState(adCacheState=$adCacheState, instanceCacheState=$instanceCacheState)"
}
