/*
 * Settings for batching tracking events: the trigger events, maximum batch size, idle time in
 * milliseconds and ban-trigger flag.
 */
package com.drabenex.xmediator.core.domain.tracking

data class BatchNotifierConfiguration(
    val triggers: List<TrackingEvent>,
    val maxSize: Int,
    val maxIdleMillis: Long,
    val ignoreBanTriggers : Boolean
)
