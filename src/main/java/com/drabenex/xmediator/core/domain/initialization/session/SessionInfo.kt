/*
 * Immutable snapshot of a session's identifier, start time and durations.
 */
package com.drabenex.xmediator.core.domain.initialization.session

data class SessionInfo(
    val id: String,
    val startDate: Long,
    val activeDuration: Long,
    val totalDuration: Long
)
