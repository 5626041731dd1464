/*
 * Immutable notification payload holding a single counter, which Gson serializes under the short
 * JSON key "co". Equality, hash code and the text form all depend on that counter alone, so two
 * instances with the same value are interchangeable.
 */
package com.drabenex.xmediator.core.infrastructure.dto.notification;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdTypeStatusDto {

    @SerializedName("co")
    private final int counter;

    public AdTypeStatusDto(final int counter) {

        this.counter = counter;
    }

    @NotNull
    @Override
    public final String toString() {

        return ToStringHelper.appendPair(new StringBuilder("AdTypeStatusDto(counter="), this.counter, ')');
    }

    /**
     * instanceof also rejects null, so equals(null) returns false; past that check only the
     * counters are compared.
     */
    @Override
    public final boolean equals(@Nullable final Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdTypeStatusDto)) {
            return false;
        }
        final AdTypeStatusDto adTypeStatusDto = (AdTypeStatusDto) obj;
        return counter == adTypeStatusDto.counter;
    }

    @Override
    public final int hashCode() {

        return Integer.hashCode(counter);
    }
}
