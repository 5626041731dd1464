/*
 * Describes one row per session in segmentation_session_stats, keyed by session id, with a start
 * time, an active duration and a total duration. It also has column groups for ban, itt, rew and
 * apo. Each group keeps an impression count and an eCPM sum, and every group except ban also keeps
 * a close count and a summed duration. An average comes from dividing a sum by its count: for
 * example, sum_itt_ecpm 6.0 over itt_imps 3 gives 2.0. Every counter defaults to zero.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The started_at index lets lookups by start time avoid scanning every row.
 */
@Entity(tableName = "segmentation_session_stats", indices = [Index(value = ["started_at"])])
data class SessionStatsEntity(
    @PrimaryKey @ColumnInfo(name = "session_id") val sessionId: String,
    @ColumnInfo(name = "started_at") val startedAt: Long,
    @ColumnInfo(name = "active_duration") val activeDuration: Long,
    @ColumnInfo(name = "total_duration") val totalDuration: Long,
    @ColumnInfo(name = "ban_imps") val banImps: Int = 0,
    @ColumnInfo(name = "sum_ban_ecpm") val sumBanEcpm: Double = 0.0,
    @ColumnInfo(name = "itt_imps") val ittImps: Int = 0,
    @ColumnInfo(name = "sum_itt_ecpm") val sumIttEcpm: Double = 0.0,
    @ColumnInfo(name = "itt_closes") val ittCloses: Int = 0,
    @ColumnInfo(name = "sum_itt_duration") val sumIttDuration: Long = 0,
    @ColumnInfo(name = "rew_imps") val rewImps: Int = 0,
    @ColumnInfo(name = "sum_rew_ecpm") val sumRewEcpm: Double = 0.0,
    @ColumnInfo(name = "rew_closes") val rewCloses: Int = 0,
    @ColumnInfo(name = "sum_rew_duration") val sumRewDuration: Long = 0,
    @ColumnInfo(name = "apo_imps") val apoImps: Int = 0,
    @ColumnInfo(name = "sum_apo_ecpm") val sumApoEcpm: Double = 0.0,
    @ColumnInfo(name = "apo_closes") val apoCloses: Int = 0,
    @ColumnInfo(name = "sum_apo_duration") val sumApoDuration: Long = 0
)
