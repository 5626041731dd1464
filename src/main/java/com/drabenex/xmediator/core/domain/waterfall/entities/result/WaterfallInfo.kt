/*
 * Extra waterfall details; cacheInfo is optional and defaults to null.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

data class WaterfallInfo(
    val cacheInfo: String? = null,
)
