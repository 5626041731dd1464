package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.utils.logging.config.ServerConfiguration;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServerConfigurationDTO {
    @Nullable
    @SerializedName("bulk_endpoint")
    private String bulkEndpoint;
    @Nullable
    @SerializedName("token")
    private String token;

    @NotNull
    public final ServerConfiguration toDomain() {
        // Replacing null with "" means ServerConfiguration never receives null for either
        // argument.
        String endpoint = this.bulkEndpoint;
        if (endpoint == null) {
            endpoint = "";
        }
        String tokenValue = this.token;
        if (tokenValue == null) {
            tokenValue = "";
        }
        return new ServerConfiguration(endpoint, tokenValue);
    }
}
