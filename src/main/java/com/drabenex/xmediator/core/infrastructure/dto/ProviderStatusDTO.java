/*
 * Immutable Gson record of a provider's integer status, with optional name, version and
 * ads-request flag.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ProviderStatusDTO {
    @SerializedName("status")
    private final int status;
    @Nullable
    @SerializedName("provider_name")
    private final String providerName;
    @Nullable
    @SerializedName("provider_version")
    private final String providerVersion;
    /**
     * Boxed Boolean gives three states, true, false and null, so "unknown" stays separate from
     * false.
     */
    @Nullable
    @SerializedName("can_request_ads")
    private final Boolean canRequestAds;

    public ProviderStatusDTO(int status, @Nullable String providerName, @Nullable String providerVersion, @Nullable Boolean canRequestAds) {
        this.status = status;
        this.providerName = providerName;
        this.providerVersion = providerVersion;
        this.canRequestAds = canRequestAds;
    }
}
