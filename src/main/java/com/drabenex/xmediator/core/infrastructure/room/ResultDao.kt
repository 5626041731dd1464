package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** The waterfall results of every placement, kept in the WaterfallResults table. */
@Dao
interface ResultDao {

    @Insert
    suspend fun insert(waterfallResult: WaterfallResultEntity)

    /** Deletes the results older than [timestamp], but never the newest [keepCount] of the table. */
    @Query(
        "DELETE FROM WaterfallResults WHERE timestamp < :timestamp AND id NOT IN " +
            "(SELECT id FROM WaterfallResults ORDER BY timestamp DESC LIMIT :keepCount)"
    )
    suspend fun trimWaterfallResults(keepCount: Int, timestamp: Long)

    @Query("SELECT ecpm FROM WaterfallResults WHERE placementId = :placementId AND timestamp >= :minTimestamp ORDER BY timestamp ASC")
    suspend fun getEcpmsSince(placementId: String, minTimestamp: Long): List<Float>

    /** The results of the current session and of the [windowSize] sessions before it, newest session first. */
    @Query(
        "SELECT ecpm, network, sessionCounter, timestamp FROM WaterfallResults WHERE placementId = :adUnitName " +
            "AND sessionCounter >= :currentSession - :windowSize ORDER BY sessionCounter DESC, timestamp ASC"
    )
    suspend fun getResultsInWindow(adUnitName: String, currentSession: Long, windowSize: Int): List<WaterfallNetwork>

    /** Deletes the results older than [timestamp], but never the newest [keepCount] of each placement. */
    @Query(
        "DELETE FROM WaterfallResults WHERE timestamp < :timestamp AND (SELECT COUNT(*) FROM WaterfallResults AS newer " +
            "WHERE newer.placementId = WaterfallResults.placementId AND newer.timestamp > WaterfallResults.timestamp) >= :keepCount"
    )
    suspend fun trimImpressionDetails(keepCount: Int, timestamp: Long)

    @Query("SELECT MAX(sessionCounter) FROM WaterfallResults")
    suspend fun getLatestSessionCounter(): Long?

    @Query("SELECT MAX(timestamp) FROM WaterfallResults WHERE placementId = :placementId")
    suspend fun getLatestTimestamp(placementId: String): Long?

    @Query("SELECT ecpm, network, sessionCounter, timestamp FROM WaterfallResults WHERE placementId = :placementId ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getRecentResults(placementId: String, limit: Int): List<WaterfallNetwork>

    @Query("SELECT COUNT(*) FROM WaterfallResults WHERE sessionCounter = :sessionCounter AND placementId = :adUnitId")
    suspend fun countBySessionAndAdUnit(sessionCounter: Long, adUnitId: String): Long

    @Query(
        "SELECT ecpm, network, sessionCounter, timestamp FROM WaterfallResults WHERE placementId = :placementId " +
            "AND sessionCounter = :sessionCounter ORDER BY timestamp DESC LIMIT :limit"
    )
    suspend fun getResultsForSession(placementId: String, sessionCounter: Long, limit: Int): List<WaterfallNetwork>
}
