/*
 * Holds app visibility, ready partners and memory figures for serialization, and AppStatus.toDto
 * fills it.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is private, so the values can only be read through the serialized JSON.
 */
class VisibilityConfigDto(
    @SerializedName("visibility")
    private val visibility: String,
    @SerializedName("ready_partners")
    private val readyPartners: List<String>?,
    @SerializedName("memory_app_usage")
    private val memoryAppUsage: Int?,
    @SerializedName("memory_app_free_percentage")
    private val memoryAppFreePercentage: Int?,
    @SerializedName("memory_app_threshold")
    private val memoryAppThreshold: Int?
)
