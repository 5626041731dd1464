package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionStatsDao {
    @Nullable
    Object insertSession(@NotNull SessionStatsEntity sessionStatsEntity, @NotNull AddSessionContinuation addSessionContinuation);

    @Nullable
    Object addEcpmBatch(@NotNull String sessionId, double ecpm, @NotNull TrackImpressionContinuation trackImpressionContinuation);

    @Nullable
    Object addEcpmTotal(@NotNull String sessionId, double ecpm, @NotNull TrackImpressionContinuation trackImpressionContinuation);

    @Nullable
    Object addEcpmSum(@NotNull String sessionId, double ecpm, @NotNull TrackImpressionContinuation trackImpressionContinuation);

    @Nullable
    Object addCountToSession(@NotNull String sessionId, long count, @NotNull GenerateReportContinuation generateReportContinuation);

    @Nullable
    Object addDurationBatch(@NotNull String sessionId, long duration, @NotNull TrackCloseContinuation trackCloseContinuation);

    @Nullable
    Object addDurationSum(@NotNull String sessionId, long duration, @NotNull TrackCloseContinuation trackCloseContinuation);

    @Nullable
    Object addDurationToSession(@NotNull String sessionId, long duration, @NotNull TrackCloseContinuation trackCloseContinuation);

    @Nullable
    Object addEcpmToSession(@NotNull String sessionId, double ecpm, @NotNull TrackImpressionContinuation trackImpressionContinuation);

    void setSessionTimes(@NotNull String sessionId, long activeDuration, long totalDuration);
}
