package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs
import com.drabenex.xmediator.core.domain.core.Duration2

/**
 * Decides which placements of an ad type the ad repository loads next.
 *
 * Eager placements are loaded from the start; a lazy placement only once an ad was requested for it.
 * Loads run while the cache plus the loads in flight hold fewer ads than the configured minimum, at
 * most [AdTypeConfig.concurrency] at a time. A placement that fails waits for the [RetryBackoff].
 */
internal class AdLoadScheduler(
    private val config: AdTypeConfig,
    private val adCacheService: AdCache,
    private val cacheType: AdCacheType,
    private var retryBackoff: RetryBackoff,
) {
    private enum class Status { IDLE, LOADING, WAITING_RETRY }

    private val statusByPlacement = LinkedHashMap<String, Status>()

    private val logTag = "$cacheType(scheduler)"

    init {
        scheduleCacheFill()
    }

    /** Makes the eager placements ready to load. */
    fun scheduleCacheFill() {
        config.eagerPlacements.forEach { placement ->
            if (statusByPlacement[placement.id] == null) {
                statusByPlacement[placement.id] = Status.IDLE
            }
        }
    }

    /** A lazy placement that was requested is put first among the placements ready to load. */
    fun updateSchedule(placementId: String) {
        if (placementId in statusByPlacement) return
        if (config.lazyPlacements.none { it.id == placementId }) return
        val previous = LinkedHashMap(statusByPlacement)
        statusByPlacement.clear()
        statusByPlacement[placementId] = Status.IDLE
        statusByPlacement.putAll(previous)
    }

    /** An ad of this placement left the cache: the placement can load again. */
    fun markReady(placementId: String) {
        if (statusByPlacement[placementId] == Status.LOADING) return
        if (statusByPlacement[placementId] == Status.WAITING_RETRY && retryBackoff.getRemainingTime() > 0) return
        if (placementId in statusByPlacement) {
            statusByPlacement[placementId] = Status.IDLE
        }
    }

    /**
     * The placements to load now, marked as loading; empty when no load is needed, null when loads are
     * needed but every placement waits for its retry.
     */
    fun nextPlacementsToLoad(): List<String>? {
        releaseRetries()
        val loading = statusByPlacement.values.count { it == Status.LOADING }
        val missing = maxOf(config.cacheConfiguration.min, 1) - adCacheService.size() - loading
        val slots = minOf(missing, config.concurrency.parallelism - loading)
        if (slots <= 0) return emptyList()

        val ready = statusByPlacement.filterValues { it == Status.IDLE }.keys.take(slots)
        if (ready.isEmpty()) {
            return if (statusByPlacement.values.any { it == Status.WAITING_RETRY }) null else emptyList()
        }
        ready.forEach { statusByPlacement[it] = Status.LOADING }
        AdRepositoryLogs.logDebug(logTag) { "loading $ready, cache size ${adCacheService.size()}, loading $loading" }
        return ready
    }

    fun onSuccess(placementId: String) {
        retryBackoff = RetryBackoff(config.retry)
        if (placementId in statusByPlacement) {
            statusByPlacement[placementId] = Status.IDLE
        }
    }

    fun onNoFill(placementId: String) {
        waitForRetry(placementId)
    }

    fun onError(placementId: String) {
        waitForRetry(placementId)
    }

    /** Time until the placements that failed can load again, or null when none waits. */
    fun nextBackoffDelay(): Duration2? {
        if (statusByPlacement.values.none { it == Status.WAITING_RETRY }) return null
        return Duration2(retryBackoff.getRemainingTime())
    }

    /** Placements waiting for a retry may load again right away. */
    fun resetRetry() {
        retryBackoff = RetryBackoff(config.retry)
        statusByPlacement.replaceAll { _, status -> if (status == Status.WAITING_RETRY) Status.IDLE else status }
    }

    private fun waitForRetry(placementId: String) {
        if (placementId !in statusByPlacement) return
        statusByPlacement[placementId] = Status.WAITING_RETRY
        retryBackoff.advanceBackoff()
    }

    private fun releaseRetries() {
        if (statusByPlacement.values.none { it == Status.WAITING_RETRY }) return
        if (retryBackoff.getRemainingTime() > 0) return
        statusByPlacement.replaceAll { _, status -> if (status == Status.WAITING_RETRY) Status.IDLE else status }
    }
}
