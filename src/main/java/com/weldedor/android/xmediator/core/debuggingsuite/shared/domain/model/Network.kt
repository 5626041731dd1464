/*
 * Immutable network record; either vendor id may be null when the network has no such identifier.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

public data class Network(
    val id: String,
    val name: String,
    val imageUrl: String,
    val acVendorId: Int?,
    val tcfVendorId: Int?
)
