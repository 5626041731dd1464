/*
 * Holds the in-memory stats state used by StatsRepository in concurrent collections: CPM queues by
 * key, ready-network latencies, recent latencies and per-placement counters. It registers itself
 * with the session manager when constructed. When notified, it clears its per-session collections.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.initialization.InitializationCallback
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

internal class StatsStorage(
    val sessionManager: SessionManager,
) : InitializationCallback {

    val cpms = ConcurrentHashMap<String, ConcurrentLinkedQueue<Float>>()
    val readyNetworks = ConcurrentHashMap<String, Long>()
    val latencies = ConcurrentLinkedQueue<Long>()
    val placementCounts = ConcurrentHashMap<String, AtomicInteger>()

    init {
        // Registering in init means every storage instance receives session callbacks from the
        // moment it is created.
        sessionManager.activeListeners.add(this)
    }

    // Ready networks are kept across sessions.
    override fun onCompleted() {
        cpms.clear()
        latencies.clear()
        placementCounts.clear()
    }
}
