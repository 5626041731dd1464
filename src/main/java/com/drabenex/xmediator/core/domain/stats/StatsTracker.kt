/*
 * Contract for per-placement stats: recording eCPMs and latencies, reading snapshots, and
 * clearing.
 */
package com.drabenex.xmediator.core.domain.stats

internal interface StatsTracker {
    fun clearPlacement(placementId: String)
    suspend fun getStats(placementId: String): Map<String, Any>
    fun recordLatency(timeMs: Long)
    suspend fun recordCpm(cpm: PlacementCpm)
}
