/*
 * Single-method callback that receives impression data as an untyped, non-null Object.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters;

import org.jetbrains.annotations.NotNull;

public interface AdapterCallback {
    void handle(@NotNull Object impressionData);
}
