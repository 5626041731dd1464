/*
 * Wraps the repository's latest-events query as a use case, returning its flow of one latest event
 * per placement unchanged.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import kotlinx.coroutines.flow.Flow

internal class GetLatestEvents(private val eventViewerRepository: EventViewerRepository) {
    fun execute(): Flow<List<ViewerEvent>> {
        return eventViewerRepository.getPlacementsLatestEvents()
    }
}
