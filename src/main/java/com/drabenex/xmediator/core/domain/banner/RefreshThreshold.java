package com.drabenex.xmediator.core.domain.banner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visible area of a banner as passed to the [BannerController].
 */
public abstract class RefreshThreshold {

    /**
     * Area overlap in points
     */
    public static final class Points extends RefreshThreshold {
        public final long value;

        public Points(long value) {
            this.value = value;
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Points)) {
                return false;
            }
            Points points = (Points) other;
            return this.value == points.value;
        }

        @Override
        public final int hashCode() {
            return Long.hashCode(this.value);
        }

        @Override
        @NotNull
        public final String toString() {
            return "Points(value=" + this.value + ')';
        }
    }

    /**
     * Area overlap expressed as a fractional value
     */
    public static final class Percentage extends RefreshThreshold {
        public final float value;

        public Percentage(float value) {
            this.value = value;
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Percentage)) {
                return false;
            }
            Percentage percentage = (Percentage) other;
            return Float.compare(this.value, percentage.value) == 0;
        }

        @Override
        public final int hashCode() {
            return Float.hashCode(this.value);
        }

        @Override
        @NotNull
        public final String toString() {
            return "Percentage(value=" + this.value + ')';
        }
    }
}
