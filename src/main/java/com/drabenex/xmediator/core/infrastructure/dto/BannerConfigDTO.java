package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.banner.RefreshThreshold;
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerConfigDTO {
    /**
     * This field is a primitive, so a missing min_view_time stays 0 rather than null.
     */
    @SerializedName("min_view_time")
    private long minViewTime;
    @SerializedName("interval")
    @Nullable
    private Long interval;
    @SerializedName("min_view_perc")
    @Nullable
    private Float minViewPercentage;
    @SerializedName("min_view_points")
    @Nullable
    private Long minViewPoints;
    @SerializedName("use_network_callback")
    @Nullable
    private Boolean useNetworkCallback;
    @SerializedName("view_error_threshold")
    @Nullable
    private Long viewErrorThreshold;

    @NotNull
    public final ViewabilityConfiguration toDomain() {
        long viewTime = this.minViewTime;
        Long intervalValue = this.interval;
        long refreshInterval = intervalValue != null ? intervalValue.longValue() : ViewabilityConfiguration.Companion.getDEFAULT().getInterval();
        Long points = this.minViewPoints;
        RefreshThreshold refreshThreshold = null;
        // points take precedence over percentage
        if (points != null) {
            refreshThreshold = new RefreshThreshold.Points(points.longValue());
        } else {
            Float percentage = this.minViewPercentage;
            if (percentage != null) {
                refreshThreshold = new RefreshThreshold.Percentage(percentage.floatValue());
            }
        }
        // When neither points nor percentage is set, the default minimum visible area applies.
        RefreshThreshold minVisibleArea = refreshThreshold == null ? ViewabilityConfiguration.Companion.getDEFAULT().getMinVisibleArea() : refreshThreshold;
        Boolean networkCallback = this.useNetworkCallback;
        // An absent use_network_callback means false.
        boolean useCallback = networkCallback != null ? networkCallback.booleanValue() : false;
        Long errorThreshold = this.viewErrorThreshold;
        // A missing view_error_threshold reuses minViewTime. For example, min_view_time 1500 gives
        // an error threshold of 1500.
        return new ViewabilityConfiguration(viewTime, refreshInterval, minVisibleArea, useCallback, errorThreshold != null ? errorThreshold.longValue() : this.minViewTime);
    }
}
