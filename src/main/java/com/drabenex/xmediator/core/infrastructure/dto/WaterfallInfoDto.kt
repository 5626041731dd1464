/*
 * Gson-mapped waterfall info holding an optional cache reason under key cr.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal data class WaterfallInfoDto(
    @SerializedName("cr") val cacheReason: String? = null
)
