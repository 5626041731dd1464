/*
 * One discarded instance: its id, loss eCPM and notify parameters.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

internal data class DiscardedCachedInstance(
    val id: String,
    val lossEcpm: Float,
    val notifyParams: Map<String, Any?>?,
)
