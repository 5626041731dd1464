/*
 * When initialization completes, launches a coroutine on the owner's scope and background
 * dispatcher, and that coroutine asks the owner to create a session.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.initialization.InitializationCallback
import kotlinx.coroutines.launch

internal class StatsInitializer(
    private val owner: SegmentationStatsService,
) : InitializationCallback {

    override fun onCompleted() {
        owner.scope.launch(owner.dispatchers.background) {
            owner.createSession()
        }
    }
}
