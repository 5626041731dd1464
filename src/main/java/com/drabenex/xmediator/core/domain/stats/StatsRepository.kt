/*
 * Collects ad statistics (CPMs, latencies, ready networks and per-placement counters), all held in
 * a StatsStorage built from the same session manager. CPM recording and stats snapshots are
 * suspending calls run on the repository's own background scope. Latency, network and counter
 * updates write to the concurrent storage directly on the caller's thread. Flushing and the query
 * classes need defaultRepository to be set, and until it is, update does nothing.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.domain.DeviceCategory
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

internal class StatsRepository(
    val sessionManager: SessionManager,
) : StatsTracker {

    /**
     * The SupervisorJob stops one failed launched job from cancelling the scope and its other
     * work.
     */
    internal val scope = CoroutineScope(SupervisorJob() + CoroutineDispatchers().background)
    internal val storage = StatsStorage(sessionManager)

    var defaultRepository: DefaultStatsRepository? = null

    override suspend fun recordCpm(placement: PlacementCpm) {
        withContext(scope.coroutineContext) { CpmRecorder(this@StatsRepository, placement).record() }
    }

    // Keeps only the 10 most recent latencies.
    override fun recordLatency(latency: Long) {
        storage.latencies.offer(latency)
        // The new value goes in at the tail before the head is polled, so the entry dropped is
        // always the oldest.
        if (storage.latencies.size > 10) {
            storage.latencies.poll()
        }
    }

    fun setNetworkReady(name: String, latency: Long) {
        storage.readyNetworks.put(name, latency)
        // Publishes the full list of ready network names as a device property, not just the name
        // that was added.
        DeviceProperties.updateProperties(DeviceCategory.NETWORK_READY.lowercaseName to networkNames())
    }

    /**
     * Applies the stats windows of a new init response: results older than the retention window are trimmed.
     */
    fun update() {
        val repository = defaultRepository ?: return
        // Runs in the background without waiting, so update returns before the job has finished.
        scope.launch { StatsFlushJob(repository).run() }
    }

    fun networkNames(): List<String> = storage.readyNetworks.keys.toList()

    override fun clearPlacement(placementId: String) {
        storage.placementCounts.putIfAbsent(placementId, AtomicInteger(0))
        // putIfAbsent creates the counter at zero only the first time a placement is seen. The
        // first call therefore leaves it at 1, and each later call adds one.
        storage.placementCounts[placementId]?.incrementAndGet()
    }

    override suspend fun getStats(placementId: String): Map<String, Any> {
        return withContext(scope.coroutineContext) { StatsSnapshotCollector(this@StatsRepository, placementId).collect() }
    }
}
