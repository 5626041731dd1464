package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No index or unique constraint is declared, so the same placement, network and session can appear
 * in many rows.
 */
@Entity(tableName = "WaterfallResults")
data class WaterfallResultEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val placementId: String,
    val adType: String,
    val network: String,
    val sessionCounter: Long,
    val ecpm: Float,
    val latency: Long,
    val timestamp: Long
) {
    // New rows start with id 0 so the database assigns one
    constructor(
        placementId: String,
        adType: String,
        network: String,
        sessionCounter: Long,
        ecpm: Float,
        latency: Long,
        timestamp: Long
    ) : this(0, placementId, adType, network, sessionCounter, ecpm, latency, timestamp)
}
