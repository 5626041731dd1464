/*
 * Immutable pair of timeout and threshold longs, mapped to the "timeout" and "threshold" JSON
 * keys. Read-only getters expose both values, and value equality compares both of them.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfidenceDTO {
    @SerializedName("timeout")
    private final long timeout;
    @SerializedName("threshold")
    private final long threshold;

    public ConfidenceDTO(long timeout, long threshold) {
        this.timeout = timeout;
        this.threshold = threshold;
    }

    public final long getThreshold() {
        return this.threshold;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    @NotNull
    public String toString() {
        return "ConfidenceDTO(timeout=" + this.timeout + ", threshold=" + this.threshold + ")";
    }

    /**
     * Both longs are compared exactly, so instances are equal only when the timeout and the
     * threshold both match.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfidenceDTO)) {
            return false;
        }
        ConfidenceDTO confidenceDTO = (ConfidenceDTO) obj;
        return this.timeout == confidenceDTO.timeout && this.threshold == confidenceDTO.threshold;
    }

    /**
     * Standard 31-multiplier combination, for example timeout 1 and threshold 2 give 1 * 31 + 2 =
     * 33.
     */
    public int hashCode() {
        return (Long.hashCode(this.timeout) * 31) + Long.hashCode(this.threshold);
    }
}
