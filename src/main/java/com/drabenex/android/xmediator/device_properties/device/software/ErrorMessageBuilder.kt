package com.drabenex.android.xmediator.device_properties.device.software

/** Builds log messages that describe a failure. */
object ErrorMessageBuilder {
    /** Appends the description of [throwable] to [prefix] and returns the message. */
    fun build(throwable: Throwable, prefix: StringBuilder): String =
        prefix.append(throwable.buildErrorMessage()).toString()
}

internal fun Throwable.buildErrorMessage(): String = "${javaClass.simpleName}: $message"
