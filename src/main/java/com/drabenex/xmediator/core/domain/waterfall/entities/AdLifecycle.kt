/*
 * Identifies one ad lifecycle; startTime defaults to the clock's reading at construction unless
 * given.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.domain.core.Clock

internal data class AdLifecycle(
    val lifecycleId: String,
    val lifecycleCount: Int,
    val timeProvider: Clock,
    val snapshotOverallTime: Long? = null,
    val startTime: Long = timeProvider.nowMillis(),
)
