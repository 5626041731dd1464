/*
 * Immutable snapshot of an ad opportunity's check counts and check timings, sent with impression
 * events.
 */
package com.drabenex.xmediator.core.domain.tracking

import kotlin.time.Duration

data class AdOpportunityReport(
    val readyChecks: Int,
    val notReadyChecks: Int,
    val failToShows: Int,
    val timeUntilFirstCheck: Duration?,
    val timeUntilLastCheck: Duration?
)
