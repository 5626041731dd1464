/*
 * Private PURCHASE log category, reachable elsewhere only as Category.purchases.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.utils.logging.Category

private val TAG = Category("PURCHASE")

internal val Category.Companion.purchases: Category
    get() = TAG
