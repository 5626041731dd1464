/*
 * Immutable min/max cache size with value equality; equals and hashCode use only min and max, so
 * equal sizes hash alike.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheSize {
    public final int max;
    public final int min;

    public CacheSize(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    @NotNull
    public final String toString() {
        // For min 1 and max 3 this yields "Cache(min=1, max=3)"; the prefix says Cache, not
        // CacheSize.
        return ToStringHelper.appendPair(new StringBuilder("Cache(min=").append(this.min).append(", max="), this.max, ')');
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheSize)) {
            return false;
        }
        CacheSize cacheSize = (CacheSize) other;
        return this.min == cacheSize.min && this.max == cacheSize.max;
    }

    @Override
    public final int hashCode() {
        // For min 1 and max 3 the hash is 1*31+3 = 34, since Integer.hashCode returns the value
        // itself.
        return (Integer.hashCode(this.min) * 31) + Integer.hashCode(this.max);
    }
}
