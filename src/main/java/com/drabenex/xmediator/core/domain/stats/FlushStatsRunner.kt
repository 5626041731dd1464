/*
 * Runs a stats flush job on the default repository's coroutine context, logging any failure
 * instead of throwing it.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class FlushStatsRunner(
    private val repository: StatsRepository,
) {
    suspend operator fun invoke() {
        runCatching {
            // Returns without flushing when no default repository exists; this local shadows the
            // constructor field.
            val repository = repository.defaultRepository ?: return
            withContext(repository.coroutineContext) {
                StatsFlushJob(repository).run()
            }
        }.onFailure { XMediatorLogger.warning { it.toString() } }
            .onFailure { XMediatorLogger.debug { it.stackTraceToString() } }
    }
}
