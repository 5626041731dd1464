package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;
import com.drabenex.xmediator.core.domain.core.RetryPolicy;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetryLoadConfigurationDTO {
    @SerializedName("initial_delay")
    private int initialDelay;
    /**
     * Float value read from "multiplier"; a missing key leaves 0.0f.
     */
    @SerializedName("multiplier")
    private float multiplier;
    @SerializedName("max_delay")
    private int maxDelay;

    /**
     * There is no path to a disabled policy here, so callers wanting one must decide that before
     * calling this.
     */
    @NotNull
    public final RetryPolicy.EnabledRetryPolicy toDomain() {
        return new RetryPolicy.EnabledRetryPolicy(this.initialDelay, this.multiplier, this.maxDelay);
    }

    @NotNull
    public String toString() {
        return ToStringHelper.appendPair(new StringBuilder("RetryLoadConfigurationDTO(initialDelay=").append(this.initialDelay).append(", multiplier=").append(this.multiplier).append(", maxDelay="), this.maxDelay, ')');
    }

    /**
     * Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from -0.0f. This
     * keeps equals consistent with Float.hashCode.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RetryLoadConfigurationDTO)) {
            return false;
        }
        RetryLoadConfigurationDTO retryLoadConfigurationDTO = (RetryLoadConfigurationDTO) obj;
        return this.initialDelay == retryLoadConfigurationDTO.initialDelay && Float.compare(this.multiplier, retryLoadConfigurationDTO.multiplier) == 0 && this.maxDelay == retryLoadConfigurationDTO.maxDelay;
    }

    /**
     * With multiplier 2.0f, Float.hashCode gives 1073741824, so the running sum times 31 overflows
     * and wraps, which is normal for int hashing.
     */
    public int hashCode() {
        int hashCode = Integer.hashCode(this.initialDelay) * 31;
        return ((hashCode + Float.hashCode(this.multiplier)) * 31) + Integer.hashCode(this.maxDelay);
    }
}
