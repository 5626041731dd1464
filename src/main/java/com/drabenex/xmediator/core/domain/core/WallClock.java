/*
 * Clock on System.currentTimeMillis epoch time, which jumps when system time changes.
 */
package com.drabenex.xmediator.core.domain.core;

public final class WallClock implements Clock {
    @Override
    public final long nowMillis() {
        return System.currentTimeMillis();
    }
}
