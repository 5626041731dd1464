package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

/**
 * The session stats in the segmentation_session_stats table; its code is hand-written in [SessionStatsDaoImpl].
 */
internal interface SessionStatsDao {
    suspend fun insertSession(sessionStatsEntity: SessionStatsEntity)

    /** Adds a rewarded impression and its eCPM to the session. */
    suspend fun addEcpmBatch(sessionId: String, ecpm: Float)

    /** Adds an app open impression and its eCPM to the session. */
    suspend fun addEcpmTotal(sessionId: String, ecpm: Float)

    /** Adds a banner impression and its eCPM to the session. */
    suspend fun addEcpmSum(sessionId: String, ecpm: Float)

    /** Sums the stats of the sessions started since [fromDate], the session [sessionId] included. */
    suspend fun generateReport(sessionId: String, fromDate: Long): SessionStatsReportEntity

    /** Adds a rewarded close and its duration to the session. */
    suspend fun addDurationBatch(sessionId: String, duration: Long)

    /** Adds an app open close and its duration to the session. */
    suspend fun addDurationSum(sessionId: String, duration: Long)

    /** Adds an interstitial close and its duration to the session. */
    suspend fun addDurationToSession(sessionId: String, duration: Long)

    /** Adds an interstitial impression and its eCPM to the session. */
    suspend fun addEcpmToSession(sessionId: String, ecpm: Float)

    fun setSessionTimes(sessionId: String, activeDuration: Long, totalDuration: Long)
}
