/*
 * Per-format lists of tracking events, where each list may be null.
 */
package com.drabenex.xmediator.core.domain.tracking

data class EventsSampling(
    val banner: List<TrackingEvent>?,
    val interstitial: List<TrackingEvent>?,
    val rewarded: List<TrackingEvent>?,
    val appOpen: List<TrackingEvent>?
)
