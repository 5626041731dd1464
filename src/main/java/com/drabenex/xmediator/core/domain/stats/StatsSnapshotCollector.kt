/*
 * Builds one flat key-value snapshot of a placement's stats. It merges the in-memory eCPMs, the
 * cached historical stats, the average round-trip latency, three CPM query results run on the
 * repository scope's context, the time since the last ad, the request count and the session id.
 * Errors from the default repository are logged and skipped, so the snapshot is still returned
 * with the remaining keys.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.android.xmediator.device_properties.domain.DeviceCategory
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.safeMessage
import com.drabenex.xmediator.core.utils.safeStackTrace
import kotlinx.coroutines.withContext

internal class StatsSnapshotCollector(
    private val statsRepository: StatsRepository,
    private val placementId: String,
) {

    suspend fun collect(): Map<String, Any> {
        val statsMap = mutableMapOf<String, Any>()

        // Get in-memory CPM data from storage
        val cpms = statsRepository.storage.cpms[placementId]?.toList() ?: emptyList()
        if (cpms.isNotEmpty()) {
            statsMap["cpm_last"] = cpms.last()
            statsMap["impression_count"] = cpms.size
        }

        // Add historical stats from the delegate
        try {
            statsRepository.defaultRepository?.getStats(placementId)?.let { stats ->
                statsMap.putAll(stats)
            }
        } catch (error: Throwable) {
            XMediatorLogger.warning { error.safeMessage }
            XMediatorLogger.debug { error.safeStackTrace }
        }

        // The latency is the truncated mean of the stored latencies, or -1 when there are none;
        // for example, 120 and 135 average 127.5 and store 127.
        statsMap.put(
            DeviceCategory.ROUND_TRIP_LATENCY.lowercaseName,
            statsRepository.storage.latencies
                .takeIf { it.isNotEmpty() }
                ?.average()
                ?.toLong() ?: -1L
        )

        // Each query runs on the scope's context, and a null result leaves its key out of the map.
        withContext(statsRepository.scope.coroutineContext) {
            SessionCpmsQuery(statsRepository, placementId)()
        }?.let { statsMap["session_cpms"] = it }

        withContext(statsRepository.scope.coroutineContext) {
            LastFourCpmsQuery(statsRepository, placementId)()
        }?.let { statsMap["previous_session_cpms"] = it }

        withContext(statsRepository.scope.coroutineContext) {
            PreviousSessionCpmsQuery(statsRepository, placementId)()
        }?.let { statsMap["last_four_cpms"] = it }

        statsRepository.defaultRepository?.let { hub ->
            try {
                hub.timeSinceLastAd(placementId)?.let { statsMap["time_since_last_ad"] = it }
            } catch (error: Throwable) {
                XMediatorLogger.warning { error.safeMessage }
                XMediatorLogger.debug { error.safeStackTrace }
            }
        }

        // request_count is added only when the placement already has a counter.
        statsRepository.storage.placementCounts[placementId]?.let {
            statsMap["request_count"] = it.get()
        }
        statsMap.put(DeviceCategory.SESSION_ID.lowercaseName, statsRepository.storage.sessionManager.getSession().id)
        return statsMap
    }
}
