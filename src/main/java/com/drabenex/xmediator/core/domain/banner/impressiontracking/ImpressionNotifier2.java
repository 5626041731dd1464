/*
 * Single-method contract for receiving one impression's ImpressionData, which is declared
 * non-null.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import com.drabenex.xmediator.core.api.entities.ImpressionData;

import org.jetbrains.annotations.NotNull;

public interface ImpressionNotifier2 {
    void notifyImpression(@NotNull ImpressionData impressionData);
}
