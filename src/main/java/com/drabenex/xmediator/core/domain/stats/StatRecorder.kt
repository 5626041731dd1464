/*
 * Saves one placement CPM result as a waterfall row, stamped with the repository clock's time and
 * the current session counter. It then reloads that placement's cache entry through CacheLoader
 * inside the repository's coroutine context.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity
import java.util.Locale
import kotlinx.coroutines.withContext

internal class StatRecorder(
    private val stat: PlacementCpm,
    private val repository: DefaultStatsRepository
) {
    suspend fun record() {
        val dao = repository.statsDao
        val now = repository.clock.nowMillis()
        val counter = repository.sessionCounter.get()
        // Locale.US keeps the lowercasing independent of the device locale, so stored ad types
        // compare the same way everywhere.
        val adType = stat.adType.lowercase(Locale.US)

        dao.insert(
            WaterfallResultEntity(
                network = stat.network,
                placementId = stat.placementId,
                adType = adType,
                sessionCounter = counter,
                ecpm = stat.ecpm,
                latency = stat.latency,
                timestamp = now
            )
        )

        withContext(repository.coroutineContext) {
            CacheLoader(repository, stat.placementId).load()
        }
    }
}
