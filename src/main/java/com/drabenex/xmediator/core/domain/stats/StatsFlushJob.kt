/*
 * Passes the job on to the repository's trimming of old entries.
 */
package com.drabenex.xmediator.core.domain.stats

internal class StatsFlushJob(private val repository: DefaultStatsRepository) {
    suspend fun run() {
        repository.trimOldEntries()
    }
}
