/*
 * Keeps the REQUEST-CACHE log category in an object and exposes it as Category.cache.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.utils.logging.Category

internal object RequestCacheTag {
    val TAG: Category = Category("REQUEST-CACHE")
}

internal val Category.Companion.cache: Category get() = RequestCacheTag.TAG
