/*
 * Abstraction over a millisecond time source; UptimeClock and WallClock implement it.
 */
package com.drabenex.xmediator.core.domain.core;

public interface Clock {
    long nowMillis();
}
