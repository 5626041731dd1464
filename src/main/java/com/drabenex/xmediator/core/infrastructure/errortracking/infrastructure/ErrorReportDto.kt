/*
 * Wire shape of an error's details, with the Gson name of each field; unlike the domain report,
 * the stacktrace is a list and the toggles cannot be null.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import com.google.gson.annotations.SerializedName

class ErrorReportDto(
    @SerializedName("event_timestamp")
    private val eventTimestamp: Long,

    @SerializedName("type")
    private val type: String,

    @SerializedName("component")
    private val component: String?,

    @SerializedName("thread_count")
    private val threadCount: Int?,

    @SerializedName("message")
    private val message: String?,

    @SerializedName("stacktrace")
    private val stacktrace: List<String>,

    @SerializedName("toggles")
    private val toggles: Set<String>,
)
