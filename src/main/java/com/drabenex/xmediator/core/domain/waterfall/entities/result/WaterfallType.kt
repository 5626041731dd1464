/*
 * The waterfall kinds, each with the lowercase string it reports.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

enum class WaterfallType(val value: String) {
    FAST("fast"),
    BASIC("basic"),
}
