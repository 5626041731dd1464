/*
 * Describes one purchase inside a purchase request body. sku and name may be null. When
 * PurchaseRequestFactory builds it, eventTimestamp is the report's millisecond date divided by
 * 1000.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

class PurchaseDto(
    @SerializedName("id") private val id: String,
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("event_timestamp") private val eventTimestamp: Long,
    @SerializedName("amount") private val amount: Double,
    @SerializedName("currency") private val currency: String,
    @SerializedName("sku") private val sku: String?,
    @SerializedName("name") private val name: String?,
)
