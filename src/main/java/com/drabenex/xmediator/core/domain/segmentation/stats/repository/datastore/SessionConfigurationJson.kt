/*
 * Gson-mapped form of the session configuration using the JSON field names max_records,
 * max_retention_time, timeframes and interval_update_time. It converts back to
 * SegmentationSessionConfiguration field by field.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.datastore

import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.google.gson.annotations.SerializedName

internal class SessionConfigurationJson(
    @SerializedName("max_records") private val maxRecords: Int,
    @SerializedName("max_retention_time") private val maxRetentionTime: Int,
    @SerializedName("timeframes") private val timeframes: List<Int>,
    @SerializedName("interval_update_time") private val intervalUpdateTime: Long,
) {
    fun toConfiguration() =
        SegmentationSessionConfiguration(
            maxRecords,
            maxRetentionTime,
            timeframes,
            intervalUpdateTime
        )
}
