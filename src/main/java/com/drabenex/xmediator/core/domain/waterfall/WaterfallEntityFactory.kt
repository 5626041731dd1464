/*
 * Builds the AdLifecycle identity for a waterfall load. Each identity gets a fresh name from the
 * name provider, an attempt count from the counter, and the clock the lifecycle keeps; the
 * defaults supply a random UUID generator and an uptime clock.
 */
package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.infrastructure.providers.NameProvider
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator

internal class WaterfallEntityFactory(
    private val uuidGenerator: NameProvider = RandomUuidGenerator(),
    private val timeProvider: Clock = UptimeClock(),
    private val lifecycleCounter: AttemptCounter = AttemptCounter(),
) {

    /**
     * Passes placementId to lifecycleCounter.next, so every lifecycle this factory creates takes
     * its count from the one counter instance it holds.
     */
    fun createEntityId(placementId: String): AdLifecycle {
        return AdLifecycle(
            lifecycleId = uuidGenerator.provideName(),
            lifecycleCount = lifecycleCounter.next(placementId),
            timeProvider = timeProvider,
        )
    }
}
