/*
 * Persists per-session statistics through a SessionStatsDao to satisfy the SessionStatsStore
 * contract. The SessionInfo id keys every write. updateSession stores the session row,
 * clearSession rewrites its two durations, and the two per-ad-type methods send each eCPM value or
 * duration to a separate DAO call for each supported ad type. generateReport reads a row back by
 * session id and date and converts it to a SessionStatsReport. Every method catches any Exception
 * and logs it rather than throwing, so callers keep running and only the log records a failed
 * write.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsReport
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SessionStatsStore
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class RoomSessionStatsRepository(private val sessionStatsDao: SessionStatsDao) : SessionStatsStore {

    /**
     * Builds the entity from four SessionInfo fields in constructor order: id, start date, active
     * duration and total duration. A failure here is logged at error level, while the other
     * methods log failures as warnings.
     */
    override suspend fun updateSession(sessionInfo: SessionInfo) {
        try {
            sessionStatsDao.insertSession(
                SessionStatsEntity(
                    sessionInfo.id,
                    sessionInfo.startDate,
                    sessionInfo.activeDuration,
                    sessionInfo.totalDuration,
                )
            )
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.sessionStats) { "Error adding new session: ${exception.message}" }
        }
    }

    /**
     * This method is not suspend, so the DAO write runs on the calling thread. It passes only the
     * active and total durations, keyed by session id.
     */
    override fun clearSession(sessionInfo: SessionInfo) {
        try {
            sessionStatsDao.setSessionTimes(sessionInfo.id, sessionInfo.activeDuration, sessionInfo.totalDuration)
        } catch (exception: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error updating session: ${exception.message}" }
        }
    }

    override suspend fun updateAdTypeEcpm(sessionInfo: SessionInfo, adType: AdType, value: Float) {
        try {
            // Each ad type has its own DAO method, so an INTERSTITIAL value of 2.5 goes only to
            // addEcpmToSession for that session id. Any type not listed is logged and not stored.
            when (adType) {
                AdType.INTERSTITIAL -> sessionStatsDao.addEcpmToSession(sessionInfo.id, value)
                AdType.APP_OPEN -> sessionStatsDao.addEcpmTotal(sessionInfo.id, value)
                AdType.BANNER -> sessionStatsDao.addEcpmSum(sessionInfo.id, value)
                AdType.REWARDED -> sessionStatsDao.addEcpmBatch(sessionInfo.id, value)
                else -> XMediatorLogger.warning(Category.sessionStats) { "Attempted to track impression for ad type $adType" }
            }
        } catch (exception: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error tracking impression for adType $adType: ${exception.message}" }
        }
    }

    override suspend fun updateAdTypeDuration(sessionInfo: SessionInfo, adType: AdType, duration: Long) {
        try {
            when (adType) {
                AdType.INTERSTITIAL -> sessionStatsDao.addDurationToSession(sessionInfo.id, duration)
                AdType.APP_OPEN -> sessionStatsDao.addDurationSum(sessionInfo.id, duration)
                AdType.REWARDED -> sessionStatsDao.addDurationBatch(sessionInfo.id, duration)
                // Banners have no close tracking and fall through to the warning
                else -> XMediatorLogger.warning(Category.sessionStats) { "Attempted to track close for ad type $adType" }
            }
        } catch (exception: Exception) {
            XMediatorLogger.warning(Category.sessionStats) { "Error tracking close for adType $adType: ${exception.message}" }
        }
    }

    /**
     * The try is an expression: it yields the converted report, or null after logging if the DAO
     * call or the conversion throws.
     */
    override suspend fun generateReport(sessionId: String, date: Long): SessionStatsReport? = try {
        sessionStatsDao.generateReport(sessionId, date).toSessionStatsReport()
    } catch (exception: Exception) {
        XMediatorLogger.warning(Category.sessionStats) { "Error generating report for date $date: ${exception.message}" }
        null
    }
}
