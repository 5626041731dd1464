package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "session_stats")
data class SessionStatsEntity(@PrimaryKey val sessionId: String, val startedAt: Long, val activeDuration: Long, val totalDuration: Long, val banImps: Int = 0, val sumBanEcpm: Double = 0.0, val ittImps: Int = 0, val sumIttEcpm: Double = 0.0, val ittCloses: Int = 0, val sumIttDuration: Long = 0, val rewImps: Int = 0, val sumRewEcpm: Double = 0.0, val rewCloses: Int = 0, val sumRewDuration: Long = 0, val apoImps: Int = 0, val sumApoEcpm: Double = 0.0, val apoCloses: Int = 0, val sumApoDuration: Long = 0)
