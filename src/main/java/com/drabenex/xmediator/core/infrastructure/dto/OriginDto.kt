/*
 * Carries where an instance result came from, as four string fields Gson serializes under
 * snake_case keys.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal class OriginDto(
    @SerializedName("type") private val type: String,
    @SerializedName("lifecycle_id") private val lifecycleId: String,
    @SerializedName("waterfall_id") private val waterfallId: String,
    @SerializedName("placement_id") private val placementId: String,
)
