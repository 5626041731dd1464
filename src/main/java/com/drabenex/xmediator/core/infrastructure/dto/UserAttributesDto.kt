/*
 * Gson-mapped user attributes, several under keys with a leading dollar sign; every field is
 * private with no accessor, so only Gson reflection reads or writes them.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal class UserAttributesDto(
    @SerializedName("app_user_id") private val appUserId: String?,
    @SerializedName("\$install_date") private val installDate: Long?,
    @SerializedName("\$lt_iap_count") private val iapCount: Int?,
    @SerializedName("\$lt_iap_spend") private val iapSpend: Double?,
    @SerializedName("\$iap_currency") private val iapCurrency: String?,
    @SerializedName("\$cp") private val customProperties: Map<String, Any>
)
