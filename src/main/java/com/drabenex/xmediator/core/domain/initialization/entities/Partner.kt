/*
 * Describes one partner: id, name, class name, parameters, optional bid config, init timeout,
 * early-init flag and instance kind.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

internal data class Partner(
    val id: String,
    val name: String,
    val classname: String,
    val params: Map<String, Any>,
    val bidConfig: BidingConfig?,
    val initTimeout: Long,
    val earlyInit: Boolean,
    val mode: InstanceKind,
)
