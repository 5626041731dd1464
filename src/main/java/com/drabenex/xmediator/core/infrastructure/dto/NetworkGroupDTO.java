package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class NetworkGroupDTO {
    @SerializedName("name")
    @NotNull
    private String name;
    @SerializedName("networks")
    @NotNull
    private Map<String, String> networks;

    /**
     * Passes the group name and its network entries straight through to MediationNetworkMapping.
     */
    @NotNull
    public final MediationNetworkMapping toDomain() {
        return new MediationNetworkMapping(this.name, this.networks);
    }
}
