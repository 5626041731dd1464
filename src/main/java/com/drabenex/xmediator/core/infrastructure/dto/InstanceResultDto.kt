/*
 * Holds one instance result in the JSON shape Gson writes, with each field bound to a snake_case
 * key. The fields are private and have no accessors, so they are reached through Gson reflection
 * rather than Kotlin code.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields stay null for outcomes that lack them: creative_id is null unless the outcome
 * succeeded, and error is null unless it failed.
 */
internal class InstanceResultDto(
    @SerializedName("id") private val id: String,
    @SerializedName("partner") private val partner: String,
    @SerializedName("sub_partner") private val subPartner: String?,
    @SerializedName("med_key") private val medKey: String?,
    @SerializedName("ad_network") private val adNetwork: String?,
    @SerializedName("ecpm") private val ecpm: Float,
    @SerializedName("creative_id") private val creativeId: String?,
    @SerializedName("latency") private val latency: Long,
    @SerializedName("error") private val error: String?,
    @SerializedName("notify_params") private val notifyParams: Map<String, Any?>?,
    @SerializedName("origin") private val origin: OriginDto?
)
