/*
 * Static check for whether a string is null or has length zero.
 */
package com.amazon.crossplatform.core.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.length() == 0;
    }
}
