package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal suspend fun SegmentationStatsService.createSession() {
    val session = sessionManager.currentSession()

    XMediatorLogger.debug(Category.segmentationStats) {
        "Creating new session: ${session.id}"
    }

    sessionRepository.updateSession(session)
}
