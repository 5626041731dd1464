/*
 * Defines the JSON shape of one event record for Gson. Each constructor property carries a
 * @SerializedName that fixes its key, so renaming a Kotlin property leaves the output unchanged,
 * while editing an annotation string changes it. The record bundles identifiers, waterfall
 * results, device, consent, user and stats blocks as nested DTOs and free-form maps.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

/**
 * Several keys differ from their property names: waterfall is written under "waterfall_result",
 * waterfallResultType under "instance_result_type", and the three scopes under "lcs", "lts" and
 * "sns", so match on the key and not on the name. Under Gson's default settings, nullable
 * properties left null are dropped from the output.
 */
internal data class BatchEventDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("elapsed_ms")
    val elapsedMs: Long,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("lifecycle_id")
    val lifecycleId: String,
    @SerializedName("waterfall_id")
    val waterfallId: String,
    @SerializedName("waterfall_result")
    val waterfall: List<InstanceResultDto>?,
    @SerializedName("extra_instances")
    val extraInstances: List<InstanceResultDto>,
    @SerializedName("waterfall_position")
    val waterfallPosition: Int?,
    @SerializedName("winning_instance")
    val winningInstance: InstanceResultDto?,
    @SerializedName("instance_result_type")
    val waterfallResultType: String,
    @SerializedName("extra_instances_type")
    val extraInstanceType: String,
    @SerializedName("custom_event_properties")
    val customEventProperties: Map<String, Any>,
    @SerializedName("user_properties")
    val userProperties: UserAttributesDto,
    @SerializedName("type")
    val type: String,
    @SerializedName("device")
    val device: DeviceDto,
    @SerializedName("stats")
    val stats: Map<String, Any>,
    @SerializedName("consent")
    val consentInformation: ConsentDTO,
    @SerializedName("notify_params")
    val notifyParams: Map<String, Any?>,
    @SerializedName("show_details")
    val showDetails: ShowDetailsDto?,
    @SerializedName("lcs")
    val lifecycleScope: ShowReportDTO,
    @SerializedName("lts")
    val lifetimeScope: SessionStatsDTO?,
    @SerializedName("sns")
    val sessionScope: SessionScopeDto?,
    @SerializedName("discarded_bid_instances")
    val discardedCachedInstances: List<DiscardedCachedInstanceDto>?,
    @SerializedName("waterfall_info")
    val waterfallInfoDto: WaterfallInfoDto?
)
