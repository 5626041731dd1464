/*
 * Carries a discarded cached instance's id, its loss price under "first_loss_price", and optional
 * notify parameters.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

data class DiscardedCachedInstanceDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("first_loss_price")
    val lossEcpm: Float,
    @SerializedName("notify_params")
    val notifyParams: Map<String, Any?>?
)
