/*
 * A partner given by class name and name, with its init parameters.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

data class InitPartner(
    val classname: String,
    val name: String,
    val params: Map<String, Any>,
)
