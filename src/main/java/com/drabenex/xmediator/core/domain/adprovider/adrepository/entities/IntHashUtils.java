/*
 * Folds an int into a running hash: mul times (hash plus the int).
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

public final class IntHashUtils {
    public static int combineHash(int seed, int hash, int mul) {
        return mul * (hash + Integer.hashCode(seed));
    }
}
