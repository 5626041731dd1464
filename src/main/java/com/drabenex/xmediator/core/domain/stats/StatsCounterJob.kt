/*
 * Sets the shared session counter to one past the latest stored value. With no stored rows, -1 + 1
 * makes the first session 0.
 */
package com.drabenex.xmediator.core.domain.stats

internal class StatsCounterJob(private val repository: DefaultStatsRepository) {
    suspend fun run() {
        val counter = repository.sessionCounter
        val latestCounter = repository.statsDao.getLatestSessionCounter() ?: -1L
        counter.set(latestCounter + 1L)
    }
}
