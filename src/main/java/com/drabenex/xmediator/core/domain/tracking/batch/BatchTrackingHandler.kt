/*
 * Receives one tracking event together with its notification payload; what is done with them is
 * left to each implementation.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.tracking.NotificationPayload
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent

internal interface BatchTrackingHandler {
    fun handle(trackingEvent: TrackingEvent, notificationPayload: NotificationPayload)
}
