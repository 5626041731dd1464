package com.drabenex.xmediator.core.domain.buffer

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Runs a block once after a delay that only counts while the app is in the foreground.
 * Scheduling again replaces the pending block.
 */
internal class BannerBuffer(
    private val appVisibilityState: AppVisibilityState,
    dispatchers: CoroutineDispatchers,
    private val log: (String) -> Unit,
) {
    private val stepMillis = 200L
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.main)
    private var pendingJob: Job? = null

    @OptIn(ExperimentalCoroutinesApi::class)
    fun schedule(delayMillis: Long, block: suspend () -> Unit) {
        pendingJob?.cancel()
        log("scheduled in $delayMillis ms")
        pendingJob = scope.launch {
            var remainingMillis = delayMillis
            appVisibilityState.visibilityFlow
                .transformLatest { visibility ->
                    // Going to the background stops the countdown until the app is resumed
                    if (visibility == AppVisibility.Foreground) {
                        while (remainingMillis > 0) {
                            delay(stepMillis)
                            remainingMillis -= stepMillis
                        }
                        emit(Unit)
                    }
                }
                .first()
            log("triggered")
            // The block runs on its own so that it may schedule or cancel again
            scope.launch { block() }
        }
    }

    fun cancel(reason: String) {
        if (pendingJob?.isActive == true) {
            log("canceled: $reason")
        }
        pendingJob?.cancel()
        pendingJob = null
    }
}
