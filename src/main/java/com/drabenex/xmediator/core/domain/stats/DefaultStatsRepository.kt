/*
 * Serves per-placement historical stats read from the database through WaterfallResultsDelegate,
 * keeps each computed map in an in-memory cache, and prunes stored rows. It adds itself to the
 * session manager's listeners. On construction and on each onCompleted it launches, on the given
 * context, a StatsCounterJob run followed by trimming. longConfig supplies the history and
 * retention windows by key.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.initialization.InitializationCallback
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.infrastructure.repositories.TimeKey
import com.drabenex.xmediator.core.infrastructure.room.WaterfallResultsDelegate
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads and trims placement stats stored in the database.
 */
class DefaultStatsRepository internal constructor(
    database: XMediatorDatabase,
    sessionManager: SessionManager,
    val coroutineContext: CoroutineContext,
    private val longConfig: (Int) -> Number,
) : InitializationCallback {

    internal val clock: Clock = DependencyContainer.timeProvider

    internal val sessionCounter = AtomicLong(0)

    internal val statsDao = WaterfallResultsDelegate(database.resultDao)

    init {
        // Adding this object to the listener collection is how the session manager can reach
        // onCompleted.
        sessionManager.activeListeners.add(this)

        // The counter job finishes before trimming starts because both run in one coroutine, and
        // the launch does not block construction.
        CoroutineScope(coroutineContext).launch {
            StatsCounterJob(this@DefaultStatsRepository).run()
            trimOldEntries()
        }
    }

    // Cache for stats to avoid recalculation
    internal val statsCache = ConcurrentHashMap<String, Map<String, Any>>()

    override fun onCompleted() {
        CoroutineScope(coroutineContext).launch {
            StatsCounterJob(this@DefaultStatsRepository).run()
            trimOldEntries()
        }
    }

    suspend fun timeSinceLastAd(placementId: String): Long? {
        val lastTimestamp = statsDao.getLatestTimestamp(placementId)
        // Returns null when the placement has no stored timestamp; for example, now 10,000 and
        // last 7,500 gives 2,500.
        return lastTimestamp?.let { clock.nowMillis() - it }
    }

    /**
     * Get enhanced stats with historical calculations
     */
    internal suspend fun getHistoricalStats(placementId: String): Map<String, Any> {
        // Calculate historical stats from database
        val ecpms = statsDao.getEcpmsSince(placementId, longConfig(TimeKey.HISTORY_WINDOW).toLong())

        // Which value last() returns depends on the order the DAO returns; an empty window yields
        // an empty map rather than zero-valued keys.
        val stats = if (ecpms.isNotEmpty()) {
            mapOf(
                "hist_cpm_last" to ecpms.last().toFloat(),
                "hist_impression_count" to ecpms.size
            )
        } else {
            emptyMap()
        }

        return stats
    }

    /**
     * Provide historical stats, cached per placement
     */
    suspend fun getStats(placementId: String): Map<String, Any> {
        // Check cache first
        statsCache[placementId]?.let { return it }

        // No code in this class removes cache entries, so the first map computed for a placement,
        // even an empty one, is returned on later calls.
        val stats = getHistoricalStats(placementId)
        statsCache[placementId] = stats
        return stats
    }

    /**
     * Trim old waterfall results and impression details
     */
    suspend fun trimOldEntries() {
        // Both tables get the same cutoff and a row count of 3000; the delegate decides how the
        // two limits combine.
        val cutoffTime = longConfig(TimeKey.RETENTION_WINDOW).toLong()
        statsDao.trimWaterfallResults(keepCount = 3000, cutoffTime)
        statsDao.trimImpressionDetails(keepCount = 3000, cutoffTime)
    }
}
