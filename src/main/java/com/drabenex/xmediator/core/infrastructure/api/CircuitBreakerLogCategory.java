/*
 * Holds a shared logging category, built once at class load from the fixed tag CIRCUIT-BREAKER.
 */
package com.drabenex.xmediator.core.infrastructure.api;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class CircuitBreakerLogCategory {
  @NotNull
  public static final String category = Category.constructor_impl("CIRCUIT-BREAKER");
}
