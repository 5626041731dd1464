/*
 * Log category for cache status, also reachable as Category.cacheStatus.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.utils.logging.Category

internal object AdCacheStatusTags {
    val CACHE_STATUS: Category = Category("AR-CACHE-STATUS")
}

/**
 * Each access returns the same single instance.
 */
internal val Category.Companion.cacheStatus: Category get() = AdCacheStatusTags.CACHE_STATUS
