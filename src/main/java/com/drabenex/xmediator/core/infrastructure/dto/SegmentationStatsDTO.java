package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SegmentationStatsDTO {
    @SerializedName("max_rec")
    private int maxRecords;
    @SerializedName("ret_sec")
    private int retentionSec;
    @Nullable
    @SerializedName("tfs")
    private List<Integer> timeframes;
    @Nullable
    @SerializedName("iut_ms")
    private Long updateIntervalMs;

    @NotNull
    public final SegmentationSessionConfiguration toDomain() {
        // A missing "tfs" list falls back to the default report timeframes; an empty list present
        // in the JSON is kept as empty.
        List<Integer> list = this.timeframes;
        if (list == null) {
            list = SegmentationSessionConfiguration.Companion.getDEFAULT().getReportTimeframesSeconds();
        }
        // A missing "iut_ms" takes the default interval. Either value is then clamped, so 250
        // becomes 1000 while 5000 passes through.
        Long interval = this.updateIntervalMs;
        // the update interval never goes below one second
        return new SegmentationSessionConfiguration(this.maxRecords, this.retentionSec, list, RangesKt.coerceAtLeast(interval != null ? interval.longValue() : SegmentationSessionConfiguration.Companion.getDEFAULT().getIntervalUpdateTimeMs(), 1000L));
    }
}
