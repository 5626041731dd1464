/*
 * Holds a placement id plus two optional flags read from the "sl" and "foc" JSON keys.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal data class PlacementDto(
    @SerializedName("id")
    var id: String,

    @SerializedName("sl")
    var singleLoad: Boolean?,

    @SerializedName("foc")
    var fillOnClose: Boolean?,
)
