package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdapterRequestFactory {
    @NotNull
    WaterfallLoader create(@NotNull String placementId, @NotNull String adUnitId, @NotNull AdEventTracker adEventTracker, @Nullable Banner.Size size, @NotNull AdType adType);
}
