/*
 * Turns app visibility changes into the start and stop of the tracker's ANR polling: Foreground
 * schedules monitorRunnable at once and then every POLL_MS, while Background cancels it with
 * interruption and clears the handle.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.anr.domain

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector

class BannerStateCollector(private val tracker: AnrTracker) : FlowCollector<AppVisibility> {
    override suspend fun emit(value: AppVisibility) {
        when (value) {
            AppVisibility.Foreground -> {
                // The null check keeps repeated Foreground emissions from stacking a second
                // polling task.
                if (tracker.monitorTask == null) {
                    tracker.monitorTask = tracker.executor.scheduleWithFixedDelay(
                        tracker.monitorRunnable,
                        0,
                        AnrTracker.POLL_MS,
                        TimeUnit.MILLISECONDS,
                    )
                }
            }

            AppVisibility.Background -> {
                tracker.monitorTask?.cancel(true)
                tracker.monitorTask = null
            }
        }
    }
}
