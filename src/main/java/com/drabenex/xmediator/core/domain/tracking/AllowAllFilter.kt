/*
 * Tracking filter that accepts every event unconditionally.
 */
package com.drabenex.xmediator.core.domain.tracking

class AllowAllFilter : TrackingFilter {
    override fun matches(event: TrackingEvent): Boolean = true
}
