/*
 * Immutable mediator record with field-by-field equality; its debugger may be null, and its
 * networks are held as adapter statuses.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

public data class Mediator(
    val id: String,
    val name: String,
    val icon: MediatorIcon,
    val adapterStatus: AdapterStatus,
    val networks: List<AdapterStatus>,
    val debugger: MediatorDebugger?
)
