/*
 * Describes the outcome of one bidder's prebid request: a success with an optional eCPM, or a
 * failure with an InstanceError. Both keep the bid id, extras and measured latency.
 */
package com.drabenex.xmediator.core.api.entities

import kotlin.time.Duration

sealed class PrebidResult {

    abstract val bidderName: String
    abstract val bidId: String

    abstract val extras: Map<String, Any>
    abstract val latencyInMillis: Long

    data class SuccessResult(
        override val bidderName: String,
        override val bidId: String,
        val latency: Duration,
        override val extras: Map<String, Any>,
        val bidEcpm: Float?
    ) : PrebidResult() {
        /**
         * Truncates the Duration to whole milliseconds, so a latency of 1.9 ms reports 1.
         */
        override val latencyInMillis: Long
            get() = latency.inWholeMilliseconds
    }

    data class FailureResult(
        override val bidderName: String,
        override val bidId: String,
        val latency: Duration,
        override val extras: Map<String, Any>,
        val error: InstanceError
    ) : PrebidResult() {
        override val latencyInMillis: Long
            get() = latency.inWholeMilliseconds
    }
}
