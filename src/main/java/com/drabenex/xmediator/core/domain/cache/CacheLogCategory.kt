/*
 * Log category for instance-cache messages, also reachable as Category.CacheLogCategory.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.utils.logging.Category

internal object CacheLogCategory {
    val tag: Category = Category("INSTANCE-CACHE")
}

internal val Category.Companion.CacheLogCategory: Category get() = com.drabenex.xmediator.core.domain.cache.CacheLogCategory.tag
