package com.drabenex.xmediator.core.domain.waterfall;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class AttemptCounter {
  @NotNull
  public final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<>();
}
