/*
 * Gets a session from sessionManager, logs its id, then stores it through
 * segmentationSessionRepository.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Declared suspend, so callers must run inside a coroutine or another suspend function.
 */
internal suspend fun SegmentationStatsService.createSession() {
    val session = sessionManager.getSession()

    XMediatorLogger.debug(Category.segmentation) {
        "Creating new session: ${session.id}"
    }

    segmentationSessionRepository.updateSession(session)
}
