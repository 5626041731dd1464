/*
 * Contract for building an ImpressionNotifier from a request id, an internal load result and an
 * event tracker; each argument and the returned notifier are declared non-null.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import com.drabenex.xmediator.core.domain.tracking.AdEventTracker2;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import org.jetbrains.annotations.NotNull;

public interface ImpressionSessionFactory {
    @NotNull
    ImpressionNotifier createSession(@NotNull String requestId, @NotNull InternalLoadResult result,
            @NotNull AdEventTracker2 trackers);
}
