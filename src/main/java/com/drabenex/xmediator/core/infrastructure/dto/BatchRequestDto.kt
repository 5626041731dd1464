/*
 * Gson shape of a batch request body: the events along with app and sdk details, plus nullable
 * stats under the tfs key.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal data class BatchRequestDto(
    @SerializedName("events")
    val events: List<BatchEventDto>,
    @SerializedName("app")
    val app: AppDto,
    @SerializedName("sdk")
    val sdk: SdkDto,
    @SerializedName("tfs")
    val behavioralStatsReportTimeSeries: List<WaterfallStatsDto>?
)
