/*
 * Use case that passes a placement id to the repository and returns its flow of that placement's
 * details, unchanged.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository

internal class GetPlacementDetails(private val eventViewerRepository: EventViewerRepository) {
    fun execute(placementId: String) = eventViewerRepository.getPlacementDetails(placementId)
}
