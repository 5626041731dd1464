/*
 * Models a retry setting as one of two variants: a disabled singleton with no data, or an enabled
 * policy carrying an initial delay, a growth multiplier and a delay cap. Enabled policies have
 * value semantics, so two with equal fields compare equal and hash alike, and toString lists all
 * three fields.
 */
package com.drabenex.xmediator.core.domain.core;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RetryPolicy {
    /**
     * Stateless variant that keeps identity equality, so compare it against INSTANCE.
     */
    final class DisabledRetryPolicy implements RetryPolicy {
        @NotNull
        public static final DisabledRetryPolicy INSTANCE = new DisabledRetryPolicy();
    }

    final class EnabledRetryPolicy implements RetryPolicy {
        public final int initialDelay;
        public final float multiplier;
        public final int maxDelay;

        public EnabledRetryPolicy(int initialDelay, float multiplier, int maxDelay) {
            this.initialDelay = initialDelay;
            this.multiplier = multiplier;
            this.maxDelay = maxDelay;
        }

        @Override
        @NotNull
        public final String toString() {
            return ToStringHelper.appendPair(new StringBuilder("Enabled(initialDelay=")
                    .append(initialDelay).append(", multiplier=").append(multiplier).append(", maxDelay="), maxDelay, ')');
        }

        @Override
        public final boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof EnabledRetryPolicy)) {
                return false;
            }
            EnabledRetryPolicy other = (EnabledRetryPolicy) o;
            if (initialDelay != other.initialDelay) {
                return false;
            }
            // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, unlike ==,
            // which keeps equals consistent with Float.hashCode.
            if (Float.compare(multiplier, other.multiplier) != 0) {
                return false;
            }
            return maxDelay == other.maxDelay;
        }

        @Override
        public final int hashCode() {
            // Standard 31-based fold in field order: (initialDelay*31 +
            // Float.hashCode(multiplier))*31 + maxDelay.
            int result = Integer.hashCode(initialDelay) * 31;
            int withMultiplier = (Float.hashCode(multiplier) + result) * 31;
            return Integer.hashCode(maxDelay) + withMultiplier;
        }
    }
}
