/*
 * Gives prebid code the PREBID log category, reached as Category.Prebid.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.utils.logging.Category

private val category: Category = Category("PREBID")

internal val Category.Companion.Prebid: Category get() = category
