/*
 * Log category for initialization messages, also reachable as Category.initTag.
 */
package com.drabenex.xmediator.core.domain.initialization.utils

import com.drabenex.xmediator.core.utils.logging.Category

object InitLogTags {
    val initTag: Category = Category("INIT")
}

val Category.Companion.initTag: Category get() = InitLogTags.initTag
