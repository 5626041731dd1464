package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.RemoteLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.service.LogsFormatterService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * [Logger] implementation that formats messages and sends them
 * to a remote Papertrail server. Each message is processed asynchronously
 * in its own coroutine on the logger's [CoroutineScope].
 */
internal class RemoteLogger(
    private val config: RemoteLoggerConfiguration,
    private val logsFormatterService: LogsFormatterService,
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    private val papertrailLogger: PapertrailLogger? = buildHttpLogger(config)
) : Logger {
    /**
     * Empty handler: failures in init or formatting are dropped silently rather than crashing.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Initializes the internal formatter by launching a coroutine
     * on the logger's own [coroutineScope].
     */
    override suspend fun init() {
        // Returns without waiting, so early log calls may be formatted before the formatter's init
        // has finished.
        coroutineScope.launch(exceptionHandler) {
            logsFormatterService.init()
        }
    }

    /**
    * Logs a message if the [level] and [category] pass the configuration filters.
    * Launches a coroutine to format the log message and hand it to the Papertrail logger.
    * @param timestamp the time the log was generated (used for formatting).
    * @param category the log category.
    * @param level the log level.
    * @param message the message to log.
    */
    override fun log(timestamp: Long?, category: String, level: Level, message: String) {
        if (config.allows(category, level)) {
            coroutineScope.launch(exceptionHandler) {
                // Truncates before formatting, so the pattern can still make the final line
                // longer; a max of 5 turns 'abcdefgh' into 'abcde'. Null means no limit.
                val safeMessage = config.maxMessageLength?.let { max ->
                    message.take(max)
                } ?: message

                val formattedMessage = logsFormatterService.format(
                    pattern = config.pattern,
                    time = timestamp,
                    level = level,
                    category = category,
                    message = safeMessage
                )

                // Null when no endpoint is configured; the message is then formatted and
                // discarded.
                papertrailLogger?.log(formattedMessage)
            }
        }
    }
}

/**
 * A blank endpoint yields no Papertrail logger, so nothing is sent remotely.
 */
private fun buildHttpLogger(config: RemoteLoggerConfiguration): PapertrailLogger? =
    config.configuration.takeIf { it.endpoint.isNotBlank() }?.let { PapertrailLogger(it.endpoint, it.token) }
