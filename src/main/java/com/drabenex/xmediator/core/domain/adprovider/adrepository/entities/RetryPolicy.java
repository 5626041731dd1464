/*
 * Immutable retry settings (initial delay in milliseconds, limit and base) with value equality
 * over all three fields; hashCode and toString use the same three.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetryPolicy {
    public final int base;
    public final long initialDelayMillis;
    public final int limit;

    public RetryPolicy() {
        // Defaults are a 10000 ms initial delay, limit 6 and base 2; the constructor takes delay,
        // limit, base in that order, unlike the field order.
        this(10000L, 6, 2);
    }

    public RetryPolicy(long initialDelayMillis, int limit, int base) {
        this.initialDelayMillis = initialDelayMillis;
        this.limit = limit;
        this.base = base;
    }

    @Override
    public final int hashCode() {
        // Computes base + 31*(limit + 31*delayHash); for the defaults: 10000*31 = 310000, +6 =
        // 310006, *31 = 9610186, +2 = 9610188.
        return Integer.hashCode(this.base) + IntHashUtils.combineHash(this.limit, Long.hashCode(this.initialDelayMillis) * 31, 31);
    }

    @Override
    @NotNull
    public final String toString() {
        return ToStringHelper.appendPair(new StringBuilder("Retry(initialDelayMillis=").append(this.initialDelayMillis).append(", limit=").append(this.limit).append(", base="), this.base, ')');
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RetryPolicy)) {
            return false;
        }
        RetryPolicy retryPolicy = (RetryPolicy) other;
        return this.initialDelayMillis == retryPolicy.initialDelayMillis && this.limit == retryPolicy.limit && this.base == retryPolicy.base;
    }
}
