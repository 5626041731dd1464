package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

data class BatchRequestDTO(
    @SerializedName("events")
    val events: List<BatchEventDTO>,
    @SerializedName("app")
    val app: AppDto,
    @SerializedName("sdk")
    val sdk: SdkDto,
    @SerializedName("tfs")
    val behavioralStatsReportTimeSeries: List<WaterfallStatsDto>?
)
