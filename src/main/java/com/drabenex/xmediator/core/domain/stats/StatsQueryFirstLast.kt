/*
 * Fetches the key's results for a window given by the current session and limit. It groups them by
 * session counter and cuts each group down to its first and last entries, returning at most limit
 * groups.
 */
package com.drabenex.xmediator.core.domain.stats

internal class StatsQueryFirstLast(
    private val repository: DefaultStatsRepository,
    private val key: String,
    private val limit: Int
) {
    suspend fun run(): List<Any> {
        val results = repository.statsDao.getResultsInWindow(
            adUnitName = key,
            currentSession = repository.sessionCounter.get(),
            windowSize = limit
        )

        // groupBy keeps the order in which keys and group items first appear. For example,
        // sessions [3, 3, 3, 4] give [{first, last}, {first}].
        val firstLastBySession = results.groupBy { it.sessionCounter }.map { (_, sessionResults) ->
            if (sessionResults.size > 1) {
                mapOf("first" to sessionResults.first().toStatsMap(), "last" to sessionResults.last().toStatsMap())
            } else {
                mapOf("first" to sessionResults.first().toStatsMap())
            }
        }

        val size = firstLastBySession.size
        return if (size > 0) {
            // coerceAtMost keeps subList in bounds: with limit 5 and 2 groups, both groups are
            // returned.
            firstLastBySession.subList(0, size.coerceAtMost(limit))
        } else {
            emptyList()
        }
    }
}
