/*
 * Immutable wrapper for a single parallelism count, with equality, hashing and string form all
 * based on that one field.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Concurrency {
    public final int parallelism;

    public Concurrency(int parallelism) {
        this.parallelism = parallelism;
    }

    @Override
    @NotNull
    public final String toString() {
        return ToStringHelper.appendPair(new StringBuilder("Concurrency(parallelism="), this.parallelism, ')');
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // Any object that is not a Concurrency, including null, is unequal.
        return !(other instanceof Concurrency) ? false : this.parallelism == ((Concurrency) other).parallelism;
    }

    @Override
    public final int hashCode() {
        // The hash is the parallelism itself, e.g. 2 hashes to 2.
        return Integer.hashCode(this.parallelism);
    }
}
