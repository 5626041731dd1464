/*
 * Gson-mapped mediator with an id, a name, an image URL, a class name and per-network entries. It
 * converts into a domain Mediator whose statuses all start as Unknown.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon

data class MediatorDTO(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("classname")
    val classname: String,
    @SerializedName("networks")
    val networkClassnames: List<NetworkClassnameDTO>,
) {
    /**
     * The icon is always NONE and the mediator's own status is Unknown keyed by its id. The final
     * argument is null.
     */
    fun toMediator() = Mediator(
        id,
        name,
        MediatorIcon.NONE,
        AdapterStatus.Unknown(id),
        networkClassnames.map {
            // Each network entry becomes one Unknown status keyed only by its id, in list order.
            AdapterStatus.Unknown(it.id)
        },
        null,
    )
}
