/*
 * Identifies one instance by id, name and classname, with a Float ecpm.
 */
package com.drabenex.xmediator.core.api.entities

public data class InstanceInformation(
    val id: String,
    val name: String,
    val classname: String,
    val ecpm: Float,
)
