/*
 * Supplies an AppStatus on demand, declared never to be null.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request;

import org.jetbrains.annotations.NotNull;

public interface RequestProvider {
  @NotNull
  AppStatus get();
}
