/*
 * Matches events equal to a whitelist entry, so an empty whitelist matches nothing.
 */
package com.drabenex.xmediator.core.domain.tracking

class WhitelistFilter(val whitelist: List<TrackingEvent>) : TrackingFilter {
    override fun matches(event: TrackingEvent): Boolean = whitelist.contains(event)
}
