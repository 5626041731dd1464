/*
 * Holds the log category for the waterfall cache, read as WaterfallCacheTag.tag.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import com.drabenex.xmediator.core.utils.logging.Category

internal object WaterfallCacheTag {
    val tag: Category = Category("WATERFALL-CACHE")
}
