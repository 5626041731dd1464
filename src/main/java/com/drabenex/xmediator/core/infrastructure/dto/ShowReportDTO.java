/*
 * Immutable Gson record for a show report: an optional nested CheckStatsDTO, an optional Long, a
 * required long and a counter.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ShowReportDTO {
    /**
     * Serialized as a nested object under "opp" using CheckStatsDTO's own keys, or left out when
     * null.
     */
    @Nullable
    @SerializedName("opp")
    private final CheckStatsDTO opportunity;
    @Nullable
    @SerializedName("pal")
    private final Long pal;
    @SerializedName("ot")
    private final long ot;
    @SerializedName("counter")
    private final int counter;

    public static final class Builder {
    }

    public ShowReportDTO(@Nullable CheckStatsDTO opportunity, @Nullable Long pal, long ot, int counter) {
        this.opportunity = opportunity;
        this.pal = pal;
        this.ot = ot;
        this.counter = counter;
    }
}
