package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;
import com.drabenex.xmediator.core.domain.cache.CacheCapacity;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstanceCachingServiceConfigDTO {
    /**
     * Not final and set by Gson through reflection. If the JSON has no "size" key, the field keeps
     * the int default of 0.
     */
    @SerializedName("size")
    private int size;

    /**
     * Passes size through unchanged, including 0 or a negative value; no range check happens here.
     */
    @NotNull
    public final CacheCapacity toDomain() {
        return new CacheCapacity(this.size);
    }

    @NotNull
    public String toString() {
        return ToStringHelper.appendPair(new StringBuilder("InstanceCachingServiceConfigDTO(size="), this.size, ')');
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstanceCachingServiceConfigDTO)) {
            return false;
        }
        return this.size == ((InstanceCachingServiceConfigDTO) obj).size;
    }

    /**
     * Hash is just the size, so DTOs with equal sizes hash alike.
     */
    public int hashCode() {
        return Integer.hashCode(this.size);
    }
}
