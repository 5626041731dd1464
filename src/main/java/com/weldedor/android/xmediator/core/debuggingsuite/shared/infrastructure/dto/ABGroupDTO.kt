/*
 * Gson-mapped A/B test group holding a name, a percent share and mediator identifiers.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName

data class ABGroupDTO(
    @SerializedName("name")
    val name: String,
    @SerializedName("percent")
    val percent: Int,
    @SerializedName("mediators")
    val mediators: List<String>,
)
