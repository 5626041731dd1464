/*
 * Immutable record of one captured error or crash, carrying its id, kind, timestamp and optional
 * diagnostic context, toggles and test groups.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.model

import com.drabenex.xmediator.core.domain.initialization.entities.ABTest2

class ErrorReport(
    val id: String,
    val type: String,
    val timestamp: Long,
    val component: String?,
    val message: String?,
    val threadCount: Int?,
    val stacktrace: String?,
    val toggles: Set<String>?,
    val abTests: List<ABTest2>?,
)
