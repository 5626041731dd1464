package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope

/**
 * Creates a new ImpressionTracker2 for each uuid, with fresh CoroutineDispatchers and its own
 * scope bound to that instance's main dispatcher.
 */
internal class ViewabilityImpressionTrackerFactory : ImpressionTrackingStoreFactory {
    override fun createStore(uuid: String): ImpressionTracker2 {
        val dispatchers = CoroutineDispatchers()
        return ImpressionTracker2(
            coroutineScope = CoroutineScope(dispatchers.main),
            coroutineDispatchers = dispatchers,
            uuid = uuid
        )
    }
}
