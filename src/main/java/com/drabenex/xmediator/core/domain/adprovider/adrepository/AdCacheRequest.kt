/*
 * Pairs an ad cache with the cache type it serves, with no behavior of its own.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType

internal class AdCacheRequest(
    val adCacheService: AdCache,
    val adCacheType: AdCacheType
)
