/*
 * Reads CPM history for one placement through StatsQueryAll on the default repository's coroutine
 * context. It returns null both when no default repository exists and when the query fails, so
 * callers cannot tell those cases apart. Failures are logged twice, as a warning and as a debug
 * stack trace.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class PreviousSessionCpmsQuery(
    private val repository: StatsRepository,
    private val placementId: String,
) {
    suspend operator fun invoke(): List<Any>? =
        runCatching {
            val repository = repository.defaultRepository
            if (repository != null) {
                withContext(repository.coroutineContext) {
                    StatsQueryAll(repository, placementId).run()
                }
            } else {
                null
            }
        }.onFailure { XMediatorLogger.warning { it.toString() } }
            .onFailure { XMediatorLogger.debug { it.stackTraceToString() } }
            .getOrNull()
}
