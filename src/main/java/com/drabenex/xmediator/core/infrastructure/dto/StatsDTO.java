package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;
import com.drabenex.xmediator.core.domain.initialization.entities.Stats;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatsDTO {
    @SerializedName("history_hours")
    private int historyHours;
    @SerializedName("max_history_hours")
    private int maxHistoryHours;

    /**
     * Passes both values through unchanged; nothing here checks that historyHours stays within
     * maxHistoryHours.
     */
    @NotNull
    public final Stats toDomain() {
        return new Stats(this.historyHours, this.maxHistoryHours);
    }

    @NotNull
    public String toString() {
        return ToStringHelper.appendPair(new StringBuilder("StatsDTO(historyHours=").append(this.historyHours).append(", maxHistoryHours="), this.maxHistoryHours, ')');
    }

    /**
     * Equal only when both hour counts match exactly.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatsDTO)) {
            return false;
        }
        StatsDTO statsDTO = (StatsDTO) obj;
        return this.historyHours == statsDTO.historyHours && this.maxHistoryHours == statsDTO.maxHistoryHours;
    }

    /**
     * For example 24 and 72 hours give 24 * 31 + 72 = 816.
     */
    public int hashCode() {
        return (Integer.hashCode(this.historyHours) * 31) + Integer.hashCode(this.maxHistoryHours);
    }
}
