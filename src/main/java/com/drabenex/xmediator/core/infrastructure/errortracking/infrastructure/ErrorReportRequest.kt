/*
 * Full body of an error upload, which nests the error details inside the session, app, SDK,
 * device, user, consent and test-group context. Gson writes each field under its snake_case name,
 * and with Gson's default settings the nullable fields that hold null are left out of the JSON.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import com.drabenex.xmediator.core.infrastructure.dto.AppDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDTO
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.InitGroupDto
import com.drabenex.xmediator.core.infrastructure.dto.SdkDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.VisibilityConfigDto
import com.google.gson.annotations.SerializedName

/**
 * The fields are private vals with no getters used in this class, so only Gson reads them, through
 * reflection.
 */
internal class ErrorReportRequest(
    @SerializedName("session_id")
    private val sessionId: String,

    @SerializedName("app")
    private val app: AppDto,

    @SerializedName("sdk")
    private val sdk: SdkDto,

    @SerializedName("app_status")
    private val appStatus: VisibilityConfigDto?,

    @SerializedName("user_properties")
    private val userProperties: UserAttributesDto,

    @SerializedName("test")
    private val test: Boolean,

    @SerializedName("verbose")
    private val verbose: Boolean,

    @SerializedName("device")
    private val device: DeviceDto?,

    @SerializedName("error_details")
    private val errorDetails: ErrorReportDto,

    @SerializedName("consent")
    private val consentInformation: ConsentDTO,

    @SerializedName("lts")
    private val lts: SessionStatsDTO?,

    @SerializedName("ab_tests")
    private val abTests: List<InitGroupDto>?,
)
