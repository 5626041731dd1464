/*
 * Contract that records an end timestamp for each string key and reports whether a key is paced.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking;

import org.jetbrains.annotations.NotNull;

public interface PacingStore {
    void putEndTimestamp(@NotNull String key, long endTimestamp);

    boolean isPaced(@NotNull String key);
}
