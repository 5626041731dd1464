/*
 * Reloads one key's historical stats from the repository and stores them in the repository's cache
 * under that key.
 */
package com.drabenex.xmediator.core.domain.stats

internal class CacheLoader(
    private val repository: DefaultStatsRepository,
    private val key: String
) {
    suspend fun load() {
        val history = repository.getHistoricalStats(key)
        repository.statsCache.put(key, history)
    }
}
