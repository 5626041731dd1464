/*
 * Holds the batch notifier settings as Gson reads them from JSON, and converts them into the
 * domain BatchNotifierConfiguration.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.google.gson.annotations.SerializedName

internal data class BatchNotifierConfigDto(
    @SerializedName("triggers")
    var triggers: List<String>,
    @SerializedName("max_size")
    var maxSize: Int,
    @SerializedName("max_idle_ms")
    var maxIdle: Long,
    @SerializedName("ignore_ban_triggers")
    var ignoreBanTriggers: Boolean?
) {
    /**
     * Any trigger name that TrackingEvent.fromValue maps to null is dropped, and a missing
     * ignore_ban_triggers value becomes false.
     */
    fun toDomain() = BatchNotifierConfiguration(
        triggers.mapNotNull { TrackingEvent.fromValue(it) },
        maxSize,
        maxIdle,
        ignoreBanTriggers ?: false
    )
}
