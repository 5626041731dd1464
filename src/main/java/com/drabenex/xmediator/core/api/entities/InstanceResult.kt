/*
 * Reports the outcome for one instance. The result is either Unused or an Attempted subtype that
 * adds a latency. Attempted is split into Success, which carries ad details, and Failure, which
 * carries an InstanceError.
 */
package com.drabenex.xmediator.core.api.entities

import kotlin.time.Duration
import kotlin.time.ExperimentalTime

public sealed class InstanceResult {

    /**
     * Every result has this, so callers can identify the instance without checking the subtype.
     */
    public abstract val information: InstanceInformation

    public data class Unused(
        public override val information: InstanceInformation,
    ) : InstanceResult()

    public sealed class Attempted : InstanceResult() {
        // The latency is exposed to Java under the getter name getLatencyInMillis
        @Suppress("INAPPLICABLE_JVM_NAME")
        @get:JvmName("getLatencyInMillis")
        public abstract val latency: Duration
    }

    public data class Success @OptIn(ExperimentalTime::class) constructor(
        public override val information: InstanceInformation,
        @Suppress("INAPPLICABLE_JVM_NAME")
        @get:JvmName("getLatencyInMillis")
        public override val latency: Duration,
        public val subNetworkName: String?,
        public val creativeId: String?,
        public val ecpm: Float,
        public val mediation: String,
        public val adNetwork: String,
    ) : Attempted() {

        /**
         * Taken from information.name at construction. As a body property, it is left out of the
         * data-class equals, hashCode and toString.
         */
        public val networkName: String = information.name
    }

    public data class Failure @OptIn(ExperimentalTime::class) constructor(
        public override val information: InstanceInformation,
        @Suppress("INAPPLICABLE_JVM_NAME")
        @get:JvmName("getLatencyInMillis")
        public override val latency: Duration,
        public val error: InstanceError,
    ) : Attempted()
}
