package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.IntHashUtils;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.RetryPolicy;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetryDTO {
    /**
     * Fields are non-final and set by Gson. Any key missing from the JSON leaves 0.
     */
    @SerializedName("initial_delay_millis")
    private long initialDelayMillis;
    @SerializedName("limit")
    private int limit;
    @SerializedName("base")
    private int base;

    /**
     * Hands the three values over unchanged; no check is made on a zero or negative limit or base.
     */
    @NotNull
    public final RetryPolicy toDomain() {
        return new RetryPolicy(this.initialDelayMillis, this.limit, this.base);
    }

    /**
     * The delay hash is multiplied by 31. The limit is then folded in through
     * IntHashUtils.combineHash with multiplier 31, and base is added last with no further
     * multiply.
     */
    public int hashCode() {
        int hash = Long.hashCode(this.initialDelayMillis) * 31;
        int combined = IntHashUtils.combineHash(this.limit, hash, 31);
        return Integer.hashCode(this.base) + combined;
    }

    @NotNull
    public String toString() {
        return ToStringHelper.appendPair(new StringBuilder("RetryDTO(initialDelayMillis=").append(this.initialDelayMillis).append(", limit=").append(this.limit).append(", base="), this.base, ')');
    }

    /**
     * All three fields must match exactly for two DTOs to be equal.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RetryDTO)) {
            return false;
        }
        RetryDTO retryDTO = (RetryDTO) obj;
        return this.initialDelayMillis == retryDTO.initialDelayMillis && this.limit == retryDTO.limit && this.base == retryDTO.base;
    }
}
