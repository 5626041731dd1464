/*
 * Snapshot of app state: visibility, ready partners and memory figures, all nullable except
 * visibility.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

internal data class AppStatus(
    val lifecycleAppVisibility: String,
    val readyPartners: List<String>?,
    val memoryAppUsage: Int?,
    val memoryAppFree: Int?,
    val memoryAppMax: Int?,
)
