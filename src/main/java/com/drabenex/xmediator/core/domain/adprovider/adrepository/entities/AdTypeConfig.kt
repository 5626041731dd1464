/*
 * Holds the settings for one cache type: eager and lazy placement lists, cache size, retry policy,
 * concurrency and the AdCacheType it applies to. All six fields take part in equality and hashing.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class AdTypeConfig(
    val eagerPlacements: List<Placement2>,
    val lazyPlacements: List<Placement2>,
    val cacheConfiguration: CacheSize,
    val retry: RetryPolicy,
    val concurrency: Concurrency,
    val adCacheType: AdCacheType,
) {
    override fun hashCode(): Int {
        var result = eagerPlacements.hashCode()
        result = 31 * result + lazyPlacements.hashCode()
        result = 31 * result + cacheConfiguration.hashCode()
        result = 31 * result + retry.hashCode()
        result = 31 * result + concurrency.hashCode()
        result = 31 * result + adCacheType.hashCode()
        return result
    }

    /**
     * The ad_type part uses AdCacheType.toString, e.g. an interstitial config starts with
     * "ad_type=itt".
     */
    override fun toString(): String =
        "ad_type=${adCacheType}, eagerPlacements=$eagerPlacements, lazyPlacements=$lazyPlacements, ${cacheConfiguration}, ${retry}, ${concurrency})"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdTypeConfig) return false

        // Placement2 equality looks only at ids, so lists whose placements differ only in their
        // flags still compare equal here.
        if (eagerPlacements != other.eagerPlacements) return false
        if (lazyPlacements != other.lazyPlacements) return false
        if (cacheConfiguration != other.cacheConfiguration) return false
        if (retry != other.retry) return false
        if (concurrency != other.concurrency) return false
        // AdCacheType formats compare by reference, so two configs built with separately
        // constructed but identical formats are unequal unless both use the same shared instance.
        if (adCacheType != other.adCacheType) return false

        return true
    }
}
