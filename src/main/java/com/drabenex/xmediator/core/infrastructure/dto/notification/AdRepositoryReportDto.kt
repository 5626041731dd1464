/*
 * Gson-serialized per-ad-type cache status under short JSON names; each slot stays null when that
 * ad type has no stats, with no required field.
 */
package com.drabenex.xmediator.core.infrastructure.dto.notification

import com.google.gson.annotations.SerializedName

data class AdRepositoryReportDto(
    @SerializedName("ban_p") val banPhoneStatus: AdTypeStatusDto? = null,
    @SerializedName("ban_t") val banTabletStatus: AdTypeStatusDto? = null,
    @SerializedName("ban_m") val banMrecStatus: AdTypeStatusDto? = null,
    @SerializedName("itt") val ittStatus: AdTypeStatusDto? = null,
    @SerializedName("rew") val rewStatus: AdTypeStatusDto? = null,
    @SerializedName("apo") val appOpenStatus: AdTypeStatusDto? = null,
)
