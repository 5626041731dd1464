/*
 * Predicate that decides whether a given tracking event passes.
 */
package com.drabenex.xmediator.core.domain.tracking;

import org.jetbrains.annotations.NotNull;

public interface TrackingFilter {
  boolean matches(@NotNull TrackingEvent trackingEvent);
}
