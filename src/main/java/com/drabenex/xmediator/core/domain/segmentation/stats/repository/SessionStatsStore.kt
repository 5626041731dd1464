/*
 * Declares the per-session stats store: suspending updates of ad-type eCPM, ad-type duration and
 * session data, and a report for a session id starting from a given value.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository

import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal interface SessionStatsStore {
    suspend fun updateAdTypeEcpm(sessionInfo: SessionInfo, adType: AdType, ecpm: Float)
    suspend fun updateAdTypeDuration(sessionInfo: SessionInfo, adType: AdType, duration: Long)
    /**
     * Unlike the other members, clearing is not suspending, and it returns a nullable Unit.
     */
    fun clearSession(sessionInfo: SessionInfo): Unit?
    suspend fun updateSession(sessionInfo: SessionInfo)
    suspend fun generateReport(sessionId: String, from: Long): SessionStatsReport?
}
