package com.drabenex.xmediator.core.domain.banner;

public final class TimeRange {
    public final long endMillis;
    public final long startMillis;
    public long lastShownMillis;

    public TimeRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
