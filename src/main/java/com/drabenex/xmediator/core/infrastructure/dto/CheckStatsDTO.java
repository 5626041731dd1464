/*
 * Immutable Gson record of success-check, failed-check and failed-show counters, plus two optional
 * times. The @SerializedName keys, not the Java field names, decide the JSON property names.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class CheckStatsDTO {
    @SerializedName("s_checks")
    private final int successChecks;
    @SerializedName("f_checks")
    private final int failedChecks;
    @SerializedName("f_shows")
    private final int failedShows;
    /**
     * Boxed as Long so the value can be null. By default Gson leaves null fields out of the JSON
     * unless serializeNulls is turned on.
     */
    @Nullable
    @SerializedName("time_ufc")
    private final Long unfilledFetchTime;
    @Nullable
    @SerializedName("time_ulc")
    private final Long unfilledLoadTime;

    public CheckStatsDTO(int successChecks, int failedChecks, int failedShows, @Nullable Long unfilledFetchTime, @Nullable Long unfilledLoadTime) {
        this.successChecks = successChecks;
        this.failedChecks = failedChecks;
        this.failedShows = failedShows;
        this.unfilledFetchTime = unfilledFetchTime;
        this.unfilledLoadTime = unfilledLoadTime;
    }
}
