/*
 * Immutable value holding three long settings: an init timeout, an auction timeout and a pacing
 * sleep duration. equals compares all three fields and toString lists them. hashCode folds them in
 * declaration order, so equal instances hash alike.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import com.drabenex.xmediator.core.domain.banner.LongHashUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InitParams {
    public final long initTimeout;
    public final long auctionTimeout;
    public final long pacingSleepDuration;

    /**
     * Stores values as given with no range check, so zero or negative durations pass through
     * unchanged.
     */
    public InitParams(long initTimeout, long auctionTimeout, long pacingSleepDuration) {
        this.initTimeout = initTimeout;
        this.auctionTimeout = auctionTimeout;
        this.pacingSleepDuration = pacingSleepDuration;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(initTimeout) * 31;
        // Passes auctionTimeout, the running hash and 31 to LongHashUtils.combineHash;
        // pacingSleepDuration's hash is then added without a further multiply.
        int combined = LongHashUtils.combineHash(auctionTimeout, result, 31);
        return Long.hashCode(pacingSleepDuration) + combined;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InitParams)) {
            return false;
        }
        InitParams other = (InitParams) o;
        if (initTimeout != other.initTimeout) {
            return false;
        }
        if (auctionTimeout != other.auctionTimeout) {
            return false;
        }
        return pacingSleepDuration == other.pacingSleepDuration;
    }

    @Override
    @NotNull
    public final String toString() {
        return "InitParams(initTimeout=" + initTimeout + ", auctionTimeout=" + auctionTimeout
                + ", pacingSleepDuration=" + pacingSleepDuration + ")";
    }
}
