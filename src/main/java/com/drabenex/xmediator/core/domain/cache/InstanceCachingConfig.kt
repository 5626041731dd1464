/*
 * Holds per-instance cache settings: an optional report config and at most one CacheCapacity for
 * each AdCacheType.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheReportConfig

internal data class InstanceCachingConfig(
    val cacheReportConfig: CacheReportConfig?,
    val configurations: Map<AdCacheType, CacheCapacity>,
)
