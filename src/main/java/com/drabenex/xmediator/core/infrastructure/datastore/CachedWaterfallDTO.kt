/*
 * Gson-serializable form of a cached waterfall configuration, mapping snake_case JSON keys onto
 * fields through SerializedName.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallAdapterConfigDto
import com.google.gson.annotations.SerializedName

/**
 * The Long? fields come back null when their keys are missing. Gson sets fields by reflection, so
 * a non-null field such as instances can also be null if its key is absent.
 */
internal data class CachedWaterfallDTO(

    @SerializedName("waterfall_id")
    val waterfallId: String,

    @SerializedName("auto_refresh")
    val autoRefresh: Long?,

    @SerializedName("auto_load_delay")
    val autoLoadDelay: Long?,

    @SerializedName("confidence_threshold")
    val confidenceThreshold: Long?,

    @SerializedName("confidence_timeout")
    val confidenceTimeout: Long?,

    @SerializedName("instances")
    val instances: List<WaterfallAdapterConfigDto>,

    @SerializedName("notify_params")
    val notifyParams: Map<String, Any?>?

)
