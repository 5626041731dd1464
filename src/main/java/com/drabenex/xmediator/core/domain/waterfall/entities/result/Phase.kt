/*
 * Names a phase; a Waterfall may point to its next one.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

data class Phase(
    val name: String,
)
