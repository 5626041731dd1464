/*
 * Records a placement's eCPM in its shared in-memory queue, capped in size, then, if a default
 * repository exists, passes the value to StatRecorder on that repository's coroutine context. A
 * failure in that second step is logged and swallowed, so the in-memory record still stands.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.safeMessage
import com.drabenex.xmediator.core.utils.safeStackTrace
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.withContext

internal class CpmRecorder(
    private val statsRepository: StatsRepository,
    private val cpm: PlacementCpm,
) {

    suspend fun record() {
        val cpms = statsRepository.storage.cpms
            .getOrPut(cpm.placementId) { ConcurrentLinkedQueue() }
            .apply { add(cpm.ecpm) }
        // Keep at most 100 values per placement
        if (cpms.size > 100) {
            // The oldest value at the head is dropped, so the 101st add brings the queue back to
            // 100.
            cpms.poll()
        }

        try {
            statsRepository.defaultRepository?.let { hub ->
                withContext(hub.coroutineContext) {
                    StatRecorder(cpm, hub).record()
                }
            }
        } catch (error: Throwable) {
            XMediatorLogger.warning { error.safeMessage }
            XMediatorLogger.debug { error.safeStackTrace }
        }
    }
}
