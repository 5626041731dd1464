/*
 * Sends log lines to Android logcat under one tag. log first decides whether the line passes, then
 * trims it to the configured maximum length, formats it with the local pattern and picks the
 * logcat priority from the level. With no local configuration, only errors and warnings pass,
 * unless verbose is set.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import android.util.Log
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.LocalLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.service.LogsFormatterService

/**
 * Writes to logcat: every line when verbose, else what the local configuration allows,
 * and errors and warnings always.
 */
internal class LogcatLogger(
    private val verbose: Boolean,
    private val configuration: LocalLoggerConfiguration?,
    private val formatter: LogsFormatterService = LogsFormatterService(),
) : Logger {
    /**
     * Prepares the formatter's date format ahead of use; format also creates it lazily if init was
     * never called.
     */
    override suspend fun init() = formatter.init()

    override fun log(timestamp: Long?, category: String, level: Level, message: String) {
        val allowed = verbose || level == Level.ERROR || level == Level.WARN ||
            configuration?.allows(category, level) == true
        if (!allowed) return
        // Without a configuration the message is not trimmed, and the line falls back to
        // "[category] message" instead of a pattern.
        val max = configuration?.messageMaxLength
        val text = if (max != null) message.take(max) else message
        val line = configuration?.let { formatter.format(it.pattern, timestamp, level, category, text) } ?: "[$category] $text"
        // ERROR, WARN and INFO map to their logcat priorities; any other level is written at debug
        // priority.
        when (level) {
            Level.ERROR -> Log.e(TAG, line)
            Level.WARN -> Log.w(TAG, line)
            Level.INFO -> Log.i(TAG, line)
            else -> Log.d(TAG, line)
        }
    }

    private companion object {
        const val TAG = "[XMediator]"
    }
}
