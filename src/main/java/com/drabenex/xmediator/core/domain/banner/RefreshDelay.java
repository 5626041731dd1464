package com.drabenex.xmediator.core.domain.banner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instructions to attach or reuse a loaded ad
 */
public abstract class RefreshDelay {

    /**
     * Generates and attach the ad immediately
     */
    public static final class Immediate extends RefreshDelay {
        @NotNull
        public static final Immediate INSTANCE = new Immediate();
    }

    /**
     * Indicates that the last ad should be shown. If there is no previous ad, then this means that there is nothing to show.
     */
    public static final class Disabled extends RefreshDelay {
        @NotNull
        public static final Disabled INSTANCE = new Disabled();
    }

    /**
     * Time to attach and refresh in milliseconds
     */
    public static final class Milliseconds extends RefreshDelay {

        public final long delay;
        public final long refresh;

        public Milliseconds(long refresh, long delay) {
            this.refresh = refresh;
            this.delay = delay;
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Milliseconds)) {
                return false;
            }
            Milliseconds milliseconds = (Milliseconds) other;
            return this.refresh == milliseconds.refresh && this.delay == milliseconds.delay;
        }

        @Override
        public final int hashCode() {
            return (Long.hashCode(this.refresh) * 31) + Long.hashCode(this.delay);
        }

        @Override
        @NotNull
        public final String toString() {
            return "Milliseconds(refresh=" + this.refresh + ", delay=" + this.delay + ')';
        }
    }
}
