package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.core.Clock

internal class TrackingServices(
    val notifierService: AdEventTracker,
    val timeProvider: Clock,
    val adsEventsTracker: AdsEventsTracker
)
