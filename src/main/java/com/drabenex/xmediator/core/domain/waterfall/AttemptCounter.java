/*
 * Counts attempts per placement id across threads, with one shared counter per id created
 * atomically by computeIfAbsent, so next returns 1 for a new id, then 2, 3 and so on.
 */
package com.drabenex.xmediator.core.domain.waterfall;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class AttemptCounter {
  @NotNull
  public final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<>();

  public final int next(@NotNull String placementId) {
    return counters.computeIfAbsent(placementId, key -> new AtomicInteger(0)).incrementAndGet();
  }
}
