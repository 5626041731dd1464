package com.drabenex.xmediator.core.domain.banner;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

public interface BannerController {
    @NotNull
    StateFlow getBeingShownFlow();

    @NotNull
    BannerShowState onEvent(@NotNull RefreshThreshold refreshThreshold);
}
