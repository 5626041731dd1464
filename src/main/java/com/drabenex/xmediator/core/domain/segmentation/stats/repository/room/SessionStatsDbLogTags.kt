/*
 * Gives the session stats database code its log category, reached as Category.sessionStats.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import com.drabenex.xmediator.core.utils.logging.Category

private val tag = Category("SEG-SESSION-DB")

internal val Category.Companion.sessionStats: Category
    get() = tag
