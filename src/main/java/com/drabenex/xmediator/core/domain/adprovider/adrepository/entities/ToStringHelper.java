/*
 * Appends a last value and a closing character to a builder, then returns the finished string.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

public final class ToStringHelper {
    public static String appendPair(StringBuilder builder, Object value, char close) {
        builder.append(value);
        builder.append(close);
        return builder.toString();
    }
}
