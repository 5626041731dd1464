/*
 * Keeps the POSTBID log category in an object and exposes it as Category.postBid.
 */
package com.drabenex.xmediator.core.domain.waterfall.logging

import com.drabenex.xmediator.core.utils.logging.Category

internal object PostBidLogCategory {
    val category: Category = Category("POSTBID")
}

internal val Category.Companion.postBid: Category get() = PostBidLogCategory.category
