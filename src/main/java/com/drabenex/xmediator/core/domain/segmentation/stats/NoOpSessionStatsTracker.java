package com.drabenex.xmediator.core.domain.segmentation.stats;

import com.drabenex.xmediator.core.domain.initialization.SdkInitializationJob;
import com.drabenex.xmediator.core.domain.tracking.RecordSegmentationEcpmJob;
import com.drabenex.xmediator.core.domain.tracking.RecordSegmentationSessionJob;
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
    public final Object onInitialized(@NotNull SegmentationSessionConfiguration segmentationSessionConfiguration, @NotNull SdkInitializationJob sdkInitializationJob) {
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final SessionReportsMap currentSession() {
        return null;
    }

    @Override
    @Nullable
    public final Object onAdRevenue(@NotNull AdType adType, float ecpm, @NotNull RecordSegmentationEcpmJob recordSegmentationEcpmJob) {
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final Object onAdDuration(@NotNull AdType adType, long duration, @NotNull RecordSegmentationSessionJob recordSegmentationSessionJob) {
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final Object flush(@NotNull Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
