/*
 * Contract that builds an ImpressionTracker2 store for a given non-null store name.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import org.jetbrains.annotations.NotNull;

public interface ImpressionTrackingStoreFactory {
    @NotNull
    ImpressionTracker2 createStore(@NotNull String storeName);
}
