/*
 * Tracks a cooldown for each placement. putEndTimestamp stores an end time of now plus a duration,
 * and isPaced reports whether the clock is still before that end. Entries are kept in a concurrent
 * map keyed by placement id, and the clock function can be injected.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking

import java.util.concurrent.ConcurrentHashMap

internal class PlacementCooldown(
    private val placementIds: ConcurrentHashMap<String, Pacing> = ConcurrentHashMap(),
    private val currentTime: () -> Long = { now() }
) : PacingStore {

    companion object {
        private fun now() = System.currentTimeMillis()
    }

    override fun putEndTimestamp(placementId: String, duration: Long) {
        // A placement still in cooldown keeps its end: at time 1000 with an end of 5000, a new
        // duration is ignored. Expired entries are overwritten.
        if (!isPaced(placementId)) {
            val endTimestamp = currentTime() + duration
            placementIds[placementId] = Pacing(endTimestamp)
        }
    }

    override fun isPaced(placementId: String): Boolean {
        // Unknown placements are never paced, and expired entries are not removed.
        val expiresAt = placementIds[placementId]?.endTimestamp ?: return false
        val now = currentTime()
        return now < expiresAt
    }

}
