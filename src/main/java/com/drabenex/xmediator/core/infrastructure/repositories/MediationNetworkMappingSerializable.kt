/*
 * Gson shape of one stored mapping, with a name and a map of networks, decoded by MappingsFlow.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.google.gson.annotations.SerializedName

class MediationNetworkMappingSerializable(
    @SerializedName("name")
    val name: String,
    @SerializedName("networks")
    val networks: Map<String, String>,
)
