/*
 * Folds a boolean into a hash: mul times (seed plus the boolean's hash).
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

public final class HashUtils {
    public static int combineHash(boolean value, int seed, int mul) {
        return mul * (seed + Boolean.hashCode(value));
    }
}
