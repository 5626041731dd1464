/*
 * Fetches the key's results with getRecentResults and a limit argument of 4, then turns each into
 * a stats map.
 */
package com.drabenex.xmediator.core.domain.stats

internal class StatsQueryAll(private val repository: DefaultStatsRepository, private val key: String) {
    suspend fun run(): List<Any> {
        val allResults = repository.statsDao.getRecentResults(key, 4)
        return allResults.map { it.toStatsMap() }
    }
}
