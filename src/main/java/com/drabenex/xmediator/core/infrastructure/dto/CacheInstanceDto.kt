/*
 * Gson-mapped cache instance read from one- and two-letter JSON keys; toString prints the long
 * field names instead.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal data class CacheInstanceDto(
    @SerializedName("i") val id: String,
    @SerializedName("p") val partner: String,
    @SerializedName("c") val ecpm: Float,
    @SerializedName("pr") val priority: Int
) {

    override fun toString(): String =
        "CacheInstanceDTO(id=$id, partner=$partner, ecpm=$ecpm, priority=$priority)"
}
