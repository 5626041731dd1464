/*
 * Lists the error cases an instance can report as a closed hierarchy, so a when over it can cover
 * every case. Each case supplies a fixed or assembled message, and toString returns that message.
 * Singletons cover cases with no data, while data classes carry details.
 */
package com.drabenex.xmediator.core.api.entities

public sealed class InstanceError {
    public abstract val message: String
    override fun toString(): String = message

    public object UnsupportedType : InstanceError() {
        override val message: String
            get() = "Unsupported ad type."
    }

    public data class LoadFailed(
        val adapterCode: Int? = null,
        val errorName: String? = null,
        val reason: String? = null
    ) : InstanceError() {
        override val message: String
            get() = buildString {
                append("Load failed.")
                if (adapterCode != null) append(" Adapter code $adapterCode.")
                if (errorName != null) append(" Adapter error name $errorName.")
                if (reason != null) append(" Reason: $reason.")
            }
    }

    /**
     * This is not a data class, so two instances with the same key are equal only if they are the
     * same object.
     */
    public class InvalidConfiguration(public val key: String) : InstanceError() {
        override val message: String
            get() = "Invalid or missing configuration param: '$key'."
    }

    public object InitializationFailed : InstanceError() {
        override val message: String
            get() = "Initialization failed."
    }

    public object InvalidClassname : InstanceError() {
        override val message: String
            get() = "Invalid classname."
    }

    public object Timeout : InstanceError() {
        override val message: String
            get() = "Load timeout."
    }

    public object InitTimeout : InstanceError() {
        override val message: String
            get() = "Init timeout."
    }

    public object ReinitializationUnsupported : InstanceError() {
        override val message: String
            get() = "Reinitialization unsupported."
    }

    public data class Skipped(public val reason: String) : InstanceError() {
        override val message: String
            get() = "Skipped $reason."
    }

    public object Unexpected : InstanceError() {
        override val message: String
            get() = "Unexpected error."
    }
}
