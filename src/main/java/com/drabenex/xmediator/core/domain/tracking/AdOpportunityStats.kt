/*
 * Mutable counters and check timings for one ad opportunity, which impression tracking later
 * copies into an AdOpportunityReport.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.di.DependencyContainer
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Provides stats about a particular opportunity to show an ad.
 */
class AdOpportunityStats {
    internal val timeProvider = DependencyContainer.createTimeMeasurement()
    internal var readyChecks: Int = 0
    internal var notReadyChecks: Int = 0
    internal var failToShows: Int = 0

    internal var timeUntilFirstCheck: Duration? = null
    internal var timeUntilLastCheck: Duration? = null
    /**
     * Set once at construction by converting the clock's milliseconds into a Duration.
     */
    val createdAt = timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS)
}
