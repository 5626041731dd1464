/*
 * Builds the loggers in use. There is always a logcat logger, plus a remote logger when the
 * configuration has a remote part.
 */
package com.drabenex.xmediator.core.utils.logging.service

import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.drabenex.xmediator.core.utils.logging.loggers.LogcatLogger
import com.drabenex.xmediator.core.utils.logging.loggers.RemoteLogger

class LoggersFactory {
    /** Errors and warnings to logcat: the loggers before the settings arrive. */
    fun createDefault(): List<Logger> = listOf(LogcatLogger(verbose = false, configuration = null))

    fun create(test: Boolean, verbose: Boolean, configuration: LoggersConfiguration): List<Logger> {
        // Test mode also makes the logcat logger verbose, so it writes every line whatever the
        // local configuration says.
        val local = LogcatLogger(verbose = verbose || test, configuration = configuration.local)
        // Each remote logger gets its own formatter instance.
        val remote = configuration.remote?.let { RemoteLogger(it, LogsFormatterService()) }
        return listOfNotNull(local, remote)
    }
}
