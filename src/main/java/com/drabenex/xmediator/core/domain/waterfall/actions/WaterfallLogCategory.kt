/*
 * Keeps the WATERFALL log category in an object and exposes it to waterfall code as
 * Category.waterfall.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.utils.logging.Category

internal object WaterfallLogCategory {
    val category: Category = Category("WATERFALL")
}

internal val Category.Companion.waterfall: Category get() = WaterfallLogCategory.category
