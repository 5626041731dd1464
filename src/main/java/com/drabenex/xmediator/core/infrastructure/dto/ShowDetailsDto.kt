/*
 * Holds show timing and an optional error for Gson, which drops the null fields by default.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

data class ShowDetailsDto(
    @SerializedName("time_to_show")
    val timeToShow: Long,
    @SerializedName("time_to_close")
    val timeToClose: Long?,
    @SerializedName("error")
    val error: String?
)
