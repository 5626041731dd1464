/*
 * Immutable value holding a single end timestamp. Equality, hashing and text form all come from
 * that one long, so two instances with the same timestamp are interchangeable.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking;

public final class Pacing {
    public final long endTimestamp;

    public Pacing(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public final boolean equals(Object obj) {
        return (obj instanceof Pacing) && this.endTimestamp == ((Pacing) obj).endTimestamp;
    }

    public final int hashCode() {
        return Long.hashCode(this.endTimestamp);
    }

    public final String toString() {
        return "Pacing(endTimestamp=" + this.endTimestamp + ")";
    }
}
