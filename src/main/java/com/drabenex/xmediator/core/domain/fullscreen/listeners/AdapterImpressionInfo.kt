/*
 * What an adapter reports at impression: an optional eCPM and free-form extras.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

data class AdapterImpressionInfo(
    val ecpm: Float?,
    val extras: Map<String, Any?>,
)
