/*
 * Folds a long into a hash: mul times (hash plus the long's hash).
 */
package com.drabenex.xmediator.core.domain.banner;

public final class LongHashUtils {
    public static int combineHash(long seed, int hash, int mul) {
        return mul * (hash + Long.hashCode(seed));
    }
}
