/*
 * Storage contract for viewer events: events are written one at a time through saveEvent and read
 * back as coroutine flows, either as the latest events per placement or as the details for one
 * placement ID.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository;

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails;
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface EventViewerRepository {

    @NotNull
    Flow<List<ViewerEvent>> getPlacementsLatestEvents();

    @NotNull
    Flow<List<PlacementDetails>> getPlacementDetails(@NotNull String placementID);

    void saveEvent(@NotNull ViewerEvent event);
}
