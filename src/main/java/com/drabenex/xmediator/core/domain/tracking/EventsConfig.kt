/*
 * Pairs optional event sampling with a required batch notifier configuration.
 */
package com.drabenex.xmediator.core.domain.tracking

data class EventsConfig(val sampling: EventsSampling?, val batch: BatchNotifierConfiguration)
