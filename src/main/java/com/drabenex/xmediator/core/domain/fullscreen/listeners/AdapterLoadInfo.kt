/*
 * Optional details an adapter may report on load; every field defaults to null.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

data class AdapterLoadInfo(
    val creativeId: String? = null,
    val subNetwork: String? = null,
    val extras: Map<String, Any?>? = null,
)
