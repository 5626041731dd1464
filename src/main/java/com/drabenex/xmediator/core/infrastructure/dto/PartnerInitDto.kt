package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.google.gson.annotations.SerializedName

private const val DEFAULT_INIT_TIMEOUT: Long = 5000

internal data class PartnerInitDto(
    @SerializedName("id")
    private var id: String,

    @SerializedName("name")
    private var name: String,

    @SerializedName("classname")
    private var classname: String,

    @SerializedName("params")
    private var params: Map<String, Any>,

    @SerializedName("bid_config")
    private var bidConfig: Map<String, List<SlotDto>>?,

    @SerializedName("init_timeout")
    private var initTimeout: Long?,

    @SerializedName("early_init")
    private var earlyInit: Boolean,

    @SerializedName("mode")
    private var mode: String,
) {
    /**
     * Per bid_config key, slots whose converted adType is null are dropped, possibly leaving an
     * empty list; a missing bid_config stays null.
     */
    fun toDomain() = Partner(
        id = id,
        name = name,
        classname = classname,
        params = params,
        bidConfig = bidConfig?.mapValues { it.value.mapNotNull { slot -> slot.toBidSlot().takeIf { it.adType != null } } },
        initTimeout = initTimeout ?: DEFAULT_INIT_TIMEOUT,
        earlyInit = earlyInit,
        mode = InstanceKind.fromValue(mode)
    )
}
