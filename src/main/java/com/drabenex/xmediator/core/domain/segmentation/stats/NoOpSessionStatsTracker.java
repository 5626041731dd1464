/*
 * Implements SessionStatsTracker with methods that record nothing, so callers can keep the usual
 * tracker calls while no stats are stored or reported. The Continuation-taking methods follow the
 * Kotlin suspend calling convention: returning Unit.INSTANCE at once means each call completes
 * without ever suspending.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoOpSessionStatsTracker implements SessionStatsTracker {
    @Override
    public void start() {
    }

    @Override
    @Nullable
    public final Object onInitialized(@NotNull SegmentationSessionConfiguration segmentationSessionConfiguration, @NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final SessionReportsMap currentSession() {
        // No session is ever tracked, so callers always receive null here and must handle that
        // case.
        return null;
    }

    @Override
    @Nullable
    public final Object onAdRevenue(@NotNull AdType adType, float ecpm, @NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final Object onAdDuration(@NotNull AdType adType, long duration, @NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final Object flush(@NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
