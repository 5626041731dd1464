/*
 * Private SEG-SESSION category, exposed as Category.segmentation for session stats.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.utils.logging.Category

private val tag = Category("SEG-SESSION")

internal val Category.Companion.segmentation: Category
    get() = tag
