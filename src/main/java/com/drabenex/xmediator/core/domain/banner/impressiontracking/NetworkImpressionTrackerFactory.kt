/*
 * Builds one ImpressionNotifier per session. Each gets its own CoroutineDispatchers and a new
 * scope on that instance's main dispatcher. The load result is wrapped in LoadResultHolder so it
 * can serve as the AdResult provider.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.tracking.AdEventTracker2
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import kotlinx.coroutines.CoroutineScope

internal class NetworkImpressionTrackerFactory(
    private val adTypeLogger: AdTypeLogger
) : ImpressionSessionFactory {
    override fun createSession(
        uuid: String,
        loadResult: InternalLoadResult,
        adNotifier: AdEventTracker2,
    ): ImpressionNotifier {
        val dispatcher = CoroutineDispatchers()
        return ImpressionNotifier(
            coroutineDispatchers = dispatcher,
            coroutineScope = CoroutineScope(dispatcher.main),
            waterfallResultProvider = LoadResultHolder(loadResult),
            adNotifier = adNotifier,
            uuid = uuid,
            adTypeLogger = adTypeLogger
        )
    }
}
