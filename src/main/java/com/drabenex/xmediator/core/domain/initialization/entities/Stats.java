/*
 * Immutable pair of int hour counts, a history window and its maximum, with value equality over
 * both fields and a readable toString. No check ties historyHours to maxHistoryHours, so either
 * may exceed the other.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Stats {
    public final int historyHours;
    public final int maxHistoryHours;

    public Stats(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }

    @Override
    @NotNull
    public final String toString() {
        return ToStringHelper.appendPair(new StringBuilder("Stats(historyHours=")
                .append(historyHours).append(", maxHistoryHours="), maxHistoryHours, ')');
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Stats)) {
            return false;
        }
        Stats other = (Stats) o;
        if (historyHours != other.historyHours) {
            return false;
        }
        return maxHistoryHours == other.maxHistoryHours;
    }

    @Override
    public final int hashCode() {
        // Hash is historyHours*31 + maxHistoryHours; for example (24, 48) gives 24*31+48 = 792,
        // and (0, 792) collides with it.
        int result = Integer.hashCode(historyHours) * 31;
        return Integer.hashCode(maxHistoryHours) + result;
    }
}
