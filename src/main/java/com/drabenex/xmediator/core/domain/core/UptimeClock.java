/*
 * Clock on SystemClock.uptimeMillis: monotonic since boot, excluding deep sleep, unaffected by
 * wall-time changes.
 */
package com.drabenex.xmediator.core.domain.core;

import android.os.SystemClock;

public final class UptimeClock implements Clock {
    @Override
    public final long nowMillis() {
        return SystemClock.uptimeMillis();
    }
}
