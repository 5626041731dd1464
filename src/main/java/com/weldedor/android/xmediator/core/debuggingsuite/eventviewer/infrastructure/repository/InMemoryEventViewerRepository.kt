/*
 * Keeps viewer events in memory in one state flow and derives two live views from it: each
 * placement's newest event, and one placement's events grouped per uuid or lifecycle id. Saving
 * replaces the list with one more element, so both mapped flows recompute for their collectors.
 * Nothing removes events, so the list keeps growing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Latest events are sorted newest-first before distinctBy because distinctBy keeps the first
 * match: events at 5 and 9 ms for one placement yield only the 9 ms one. Details group by uuid,
 * falling back to lifecycleId.
 */
internal class InMemoryEventViewerRepository : EventViewerRepository {
    /**
     * Starts empty and is replaced, never mutated in place, on each save.
     */
    private val events = MutableStateFlow<List<ViewerEvent>>(emptyList())

    /**
     * Returns the latest event of each placement, ignoring StartedBuffering events.
     */
    override fun getPlacementsLatestEvents(): Flow<List<ViewerEvent>> =
        events
            .map { list ->
                list
                    .filterNot { it.type == ViewerEvent.Type.StartedBuffering }
                    .sortedByDescending { it.timestamp }
                    .distinctBy { it.placementId }
            }

    /**
     * Returns all the events for a specific placement and groups them by uuid or lifecycleId.
     */
    override fun getPlacementDetails(placementId: String): Flow<List<PlacementDetails>> =
        events.map { list ->
            list
                .filter { it.placementId == placementId }
                .groupBy { it.uuid ?: it.lifecycleId.orEmpty() }
                .map { (_, events) ->
                    PlacementDetails(
                        placementId = placementId,
                        uuid = events.firstNotNullOfOrNull { it.uuid },
                        lifecycleId = events.firstNotNullOfOrNull { it.lifecycleId },
                        events = events.sortedByDescending { it.timestamp },
                    )
                }
                .sortedByDescending { it.mostRecentEvent.timestamp }
        }

    override fun saveEvent(event: ViewerEvent) {
        events.value = events.value + event
    }
}
