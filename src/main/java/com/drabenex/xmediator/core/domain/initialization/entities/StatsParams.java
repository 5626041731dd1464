/*
 * Immutable parameter pair of int hour counts, historyHours and maxHistoryHours, with
 * field-by-field equality, a matching hash and a readable toString. It mirrors Stats field for
 * field, but the two types never compare equal because equals requires a StatsParams.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatsParams {
    public final int historyHours;
    public final int maxHistoryHours;

    /**
     * Values are stored unchecked, so zero, negative values or historyHours above maxHistoryHours
     * are all accepted.
     */
    public StatsParams(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }

    @Override
    @NotNull
    public final String toString() {
        return ToStringHelper.appendPair(new StringBuilder("StatsParams(historyHours=")
                .append(historyHours).append(", maxHistoryHours="), maxHistoryHours, ')');
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StatsParams)) {
            return false;
        }
        StatsParams other = (StatsParams) o;
        if (historyHours != other.historyHours) {
            return false;
        }
        return maxHistoryHours == other.maxHistoryHours;
    }

    @Override
    public final int hashCode() {
        // For example (12, 72) hashes to 12*31+72 = 444.
        int result = Integer.hashCode(historyHours) * 31;
        return Integer.hashCode(maxHistoryHours) + result;
    }
}
