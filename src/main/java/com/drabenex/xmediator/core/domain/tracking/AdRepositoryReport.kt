/*
 * Ad counts per cache type, keyed by type name in insertion order.
 */
package com.drabenex.xmediator.core.domain.tracking

data class AdRepositoryReport(val cacheStatus: LinkedHashMap<String, CacheStats>)
