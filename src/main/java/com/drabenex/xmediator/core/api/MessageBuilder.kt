package com.drabenex.xmediator.core.api

/** Finishes a log message: appends the lifecycle id and the rest of the text. */
internal object MessageBuilder {
    fun build(builder: StringBuilder, lifecycleId: String, suffix: String): String =
        builder.append(lifecycleId).append(suffix).toString()
}
