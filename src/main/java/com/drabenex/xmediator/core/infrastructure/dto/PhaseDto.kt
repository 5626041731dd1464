/*
 * Wraps a phase name read from JSON and turns it into the domain Phase.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.google.gson.annotations.SerializedName

internal data class PhaseDto(@SerializedName("name") val name: String) {
    fun toDomain(): Phase = Phase(name)
}
