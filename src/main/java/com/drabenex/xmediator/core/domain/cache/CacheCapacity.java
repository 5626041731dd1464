/*
 * Immutable holder for one int capacity; any value, including zero or negative, is stored as
 * given.
 */
package com.drabenex.xmediator.core.domain.cache;

public final class CacheCapacity {
    public final int capacity;

    public CacheCapacity(int capacity) {
        this.capacity = capacity;
    }
}
