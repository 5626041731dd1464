/*
 * Exposes one shared CMP-SERVICE log category as Category.cmpService.
 */
package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.utils.logging.Category

private val CATEGORY = Category("CMP-SERVICE")

internal val Category.Companion.cmpService: Category
    get() = CATEGORY
