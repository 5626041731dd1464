/*
 * Immutable Gson record for session statistics: a required long, an optional Long, an optional
 * Integer and an optional map of string keys to floats.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class SessionStatsDTO {
    @SerializedName("tsfa")
    private final long tsfa;
    @Nullable
    @SerializedName("tsla")
    private final Long tsla;
    @Nullable
    @SerializedName("sc")
    private final Integer sc;
    /**
     * Stays null when not supplied; a non-null map is serialized as a JSON object keyed by its
     * string keys.
     */
    @Nullable
    @SerializedName("fcpm")
    private final Map<String, Float> fcpm;

    public SessionStatsDTO(long tsfa, @Nullable Long tsla, @Nullable Integer sc, @Nullable Map<String, Float> fcpm) {
        this.tsfa = tsfa;
        this.tsla = tsla;
        this.sc = sc;
        this.fcpm = fcpm;
    }
}
