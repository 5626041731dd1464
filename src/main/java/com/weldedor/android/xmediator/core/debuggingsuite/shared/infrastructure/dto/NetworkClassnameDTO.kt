/*
 * Gson-mapped network entry pairing a network id with its adapter class names.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation

data class NetworkClassnameDTO(
    @SerializedName("id")
    val id: String,
    @SerializedName("adapter_classnames")
    val adapterClassnames: List<String>,
) {
    /**
     * Copies the id and the class name list directly into AdapterInformation, keeping list order.
     */
    fun toAdapterInformation() = AdapterInformation(
        id,
        adapterClassnames,
    )
}
