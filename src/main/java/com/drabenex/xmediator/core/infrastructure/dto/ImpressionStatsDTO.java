/*
 * Immutable Gson record of an impression count and a CPM, plus optional clicks and view time
 * serialized under short keys.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ImpressionStatsDTO {
    @SerializedName("imp")
    private final int impressions;
    @SerializedName("cpm")
    private final double cpm;
    /**
     * Boxed Integer and Long let clicks and view time be absent; they stay null rather than zero.
     */
    @Nullable
    @SerializedName("cls")
    private final Integer clicks;
    @Nullable
    @SerializedName("vt")
    private final Long viewTime;

    public ImpressionStatsDTO(int impressions, double cpm, @Nullable Integer clicks, @Nullable Long viewTime) {
        this.impressions = impressions;
        this.cpm = cpm;
        this.clicks = clicks;
        this.viewTime = viewTime;
    }
}
