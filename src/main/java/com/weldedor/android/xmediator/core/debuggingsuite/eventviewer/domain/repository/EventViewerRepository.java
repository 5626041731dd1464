package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository;

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface EventViewerRepository {

    @NotNull
    Flow getPlacementsLatestEvents();

    @NotNull
    Flow getPlacementDetails(@NotNull String placementID);

    void saveEvent(@NotNull ViewerEvent event);
}
