/*
 * Counts the current session's rows for the key first, so an empty session returns an empty list
 * without a fetch. Otherwise it returns getResultsForSession's rows, limited by limit, as stats
 * maps.
 */
package com.drabenex.xmediator.core.domain.stats

internal class StatsQueryLimited(private val repository: DefaultStatsRepository, private val key: String, private val limit: Int) {
    suspend fun run(): List<Any> {
        val count = repository.statsDao.countBySessionAndAdUnit(repository.sessionCounter.get(), key)
        if (count < 1L) {
            return emptyList()
        }

        val sessionResults = repository.statsDao.getResultsForSession(key, repository.sessionCounter.get(), limit)
        return sessionResults.map { it.toStatsMap() }
    }
}
