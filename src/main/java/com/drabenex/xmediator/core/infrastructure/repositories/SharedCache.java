/*
 * Process-wide concurrent map from string keys to nested maps; only the outer map is a
 * ConcurrentHashMap.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class SharedCache {

    @NotNull
    public static final ConcurrentHashMap<String, Map<String, Object>> cache = new ConcurrentHashMap<>();
}
