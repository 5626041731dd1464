package com.drabenex.xmediator.core.domain.segmentation.stats;

import com.drabenex.xmediator.core.domain.initialization.SdkInitializationJob;
import com.drabenex.xmediator.core.domain.tracking.RecordSegmentationEcpmJob;
import com.drabenex.xmediator.core.domain.tracking.RecordSegmentationSessionJob;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionStatsTracker {
    void start();

    @Nullable
    Object onInitialized(@NotNull SegmentationSessionConfiguration segmentationSessionConfiguration, @NotNull SdkInitializationJob sdkInitializationJob);

    @Nullable
    SessionReportsMap currentSession();

    @Nullable
    Object onAdRevenue(@NotNull AdType adType, float ecpm, @NotNull RecordSegmentationEcpmJob recordSegmentationEcpmJob);

    @Nullable
    Object onAdDuration(@NotNull AdType adType, long duration, @NotNull RecordSegmentationSessionJob recordSegmentationSessionJob);

    @Nullable
    Object flush(@NotNull Continuation<? super Unit> continuation);
}
