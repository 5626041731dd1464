/*
 * Gson-mapped bid partner record with an id, a name and free-form params, which toBidPartner
 * passes to the domain BidPartner as they are.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.google.gson.annotations.SerializedName

internal data class BidPartnerDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("params") val params: Map<String, Any>
) {

    fun toBidPartner() = BidPartner(id, name, params)
}
