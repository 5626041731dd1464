package com.drabenex.xmediator.core.domain.stats

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.domain.DeviceCategory
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

internal class StatsRepository(
    private val sessionManager: SessionManager,
) : StatsTracker {

    private val scope = CoroutineScope(SupervisorJob() + CoroutineDispatchers().coroutineContext)
    private val storage = StatsStorage(sessionManager)

    var defaultRepository: DefaultStatsRepository? = null

    override suspend fun recordCpm(placement: PlacementCpm) {
        withContext(scope.coroutineContext) { CpmRecorder(this@StatsRepository, placement) }
    }

    // Keeps only the 10 most recent latencies.
    override fun recordLatency(latency: Long) {
        storage.latencies.offer(latency)
        if (storage.latencies.size > 10) {
            storage.latencies.poll()
        }
    }

    fun setNetworkReady(name: String, latency: Long) {
        storage.readyNetworks.put(name, latency)
        DeviceProperties.updateProperties(lowercaseName(DeviceCategory.NETWORK_READY) to networkNames())
    }

    fun networkNames(): List<String> = storage.readyNetworks.keys.toList()

    override fun clearPlacement(placementId: String) {
        storage.placementCounts.putIfAbsent(placementId, AtomicInteger(0))
        storage.placementCounts[placementId]?.incrementAndGet()
    }

    override suspend fun getStats(placementId: String): Stats? {
        return withContext(scope.coroutineContext) { StatsSnapshotCollector(this@StatsRepository, placementId) }
    }
}
