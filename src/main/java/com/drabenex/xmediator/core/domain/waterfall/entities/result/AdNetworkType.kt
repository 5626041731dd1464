/*
 * Two network kinds, X3M and OTHER, each with a lowercase string value.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

enum class AdNetworkType(val value: String) {
    X3M("x3m"),
    OTHER("other"),
}
