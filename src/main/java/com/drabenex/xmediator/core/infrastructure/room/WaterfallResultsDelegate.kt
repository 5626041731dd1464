/*
 * Wraps one ResultDao as another ResultDao, so callers keep the same interface while each call
 * goes through doSafe. Each method makes one call to the wrapped DAO, passes its arguments
 * unchanged, and holds no state of its own.
 */
package com.drabenex.xmediator.core.infrastructure.room

import com.drabenex.xmediator.core.utils.doSafe

/**
 * Forwards every call to [waterfallResultsDao]; failures are logged and a fallback value is returned.
 */
internal class WaterfallResultsDelegate(
    private val waterfallResultsDao: ResultDao,
) : ResultDao {

    /**
     * Insert and both trims pass no fallback, so on failure they return whatever the no-argument
     * form of doSafe returns.
     */
    override suspend fun insert(waterfallResult: WaterfallResultEntity) = doSafe {
        waterfallResultsDao.insert(waterfallResult)
    }

    override suspend fun trimWaterfallResults(
        keepCount: Int,
        timestamp: Long
    ) = doSafe {
        waterfallResultsDao.trimWaterfallResults(keepCount, timestamp)
    }

    /**
     * List queries fall back to an empty list, so a caller looping over the result sees no rows
     * instead of an error.
     */
    override suspend fun getEcpmsSince(
        adType: String,
        minTimestamp: Long
    ) = doSafe(emptyList()) {
        waterfallResultsDao.getEcpmsSince(adType, minTimestamp)
    }

    override suspend fun getResultsInWindow(
        adUnitName: String,
        currentSession: Long,
        windowSize: Int
    ) = doSafe(emptyList()) {
        waterfallResultsDao.getResultsInWindow(adUnitName, currentSession, windowSize)
    }

    override suspend fun trimImpressionDetails(
        keepCount: Int,
        timestamp: Long
    ) = doSafe {
        waterfallResultsDao.trimImpressionDetails(keepCount, timestamp)
    }

    /**
     * A failure returns null here, which a caller cannot tell apart from a null that the DAO
     * returns itself.
     */
    override suspend fun getLatestSessionCounter() = doSafe(null) {
        waterfallResultsDao.getLatestSessionCounter()
    }

    override suspend fun getLatestTimestamp(adType: String) = doSafe(null) {
        waterfallResultsDao.getLatestTimestamp(adType)
    }

    override suspend fun getRecentResults(
        adType: String,
        limit: Int
    ) = doSafe(emptyList()) {
        waterfallResultsDao.getRecentResults(adType, limit)
    }

    /**
     * A failed count reads as 0L, the same as a session and ad unit with no stored results.
     */
    override suspend fun countBySessionAndAdUnit(
        sessionCounter: Long,
        adUnitId: String
    ) = doSafe(0L) {
        waterfallResultsDao.countBySessionAndAdUnit(sessionCounter, adUnitId)
    }

    override suspend fun getResultsForSession(
        adType: String,
        sessionCounter: Long,
        limit: Int
    ) = doSafe(emptyList()) {
        waterfallResultsDao.getResultsForSession(adType, sessionCounter, limit)
    }
}
