package com.drabenex.xmediator.core.utils.logging

/** Logs under the ad type's category, each line marked with the ad's id. */
class AdTypeLogger(private val longName: String, private val uuid: String) {
    private val category = Category(longName)

    fun log(level: Level, message: () -> String) {
        val line = { "[$uuid] ${message()}" }
        when (level) {
            Level.DEBUG -> XMediatorLogger.debug(category, line)
            Level.INFO -> XMediatorLogger.info(category, line)
            Level.WARN -> XMediatorLogger.warning(category, line)
            Level.ERROR -> XMediatorLogger.error(category, line)
            Level.NONE -> Unit
        }
    }
}
