/*
 * Holds a swappable list of Logger outputs. The level helpers build each message lazily and send
 * it to every output in the list with one shared timestamp.
 */
package com.drabenex.xmediator.core.utils.logging

import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.drabenex.xmediator.core.utils.logging.service.LoggersFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's logger. Until [startWith] runs, errors and warnings go to logcat; after it,
 * each line goes to the loggers that the SDK's settings configure.
 */
object XMediatorLogger {
    @Volatile
    private var loggers: List<Logger> = LoggersFactory().createDefault()

    fun startWith(test: Boolean, verbose: Boolean, configuration: LoggersConfiguration) {
        start(LoggersFactory().create(test, verbose, configuration))
    }

    fun startWithInitFailed() {
        start(LoggersFactory().createDefault())
    }

    private fun start(newLoggers: List<Logger>) {
        // The list is swapped before any init runs, so lines can reach a logger whose init has not
        // finished. Each init runs in the background on IO, and runCatching keeps one failing init
        // from skipping the rest.
        loggers = newLoggers
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            newLoggers.forEach { runCatching { it.init() } }
        }
    }

    fun debug(category: Category = Category.default, message: () -> String) = log(Level.DEBUG, category, message)

    fun info(category: Category = Category.default, message: () -> String) = log(Level.INFO, category, message)

    fun warning(category: Category = Category.default, message: () -> String) = log(Level.WARN, category, message)

    fun error(category: Category = Category.default, message: () -> String) = log(Level.ERROR, category, message)

    private fun log(level: Level, category: Category, message: () -> String) {
        // Read once, so a concurrent start cannot change the list mid-loop; with no loggers the
        // message lambda is never evaluated.
        val current = loggers
        if (current.isEmpty()) return
        // A message that throws an Exception is logged as a failure note instead of breaking the
        // caller.
        val text = try {
            message()
        } catch (e: Exception) {
            "Log message failed: ${e.message}"
        }
        val timestamp = System.currentTimeMillis()
        current.forEach { it.log(timestamp, category.value, level, text) }
    }
}
