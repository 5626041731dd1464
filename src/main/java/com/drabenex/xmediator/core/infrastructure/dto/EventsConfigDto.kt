/*
 * Holds the events configuration as parsed by Gson and converts it to the domain EventsConfig.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.tracking.EventsConfig
import com.google.gson.annotations.SerializedName

internal data class EventsConfigDto(
    @SerializedName("sampling")
    private val sampling: EventsSamplingDto?,
    @SerializedName("batch")
    private val batch: BatchNotifierConfigDto
) {
    fun toDomain(): EventsConfig {
        // Missing sampling stays null instead of being converted.
        return EventsConfig(sampling?.toTrackingEvents(), batch.toDomain())
    }
}
