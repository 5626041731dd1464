package com.drabenex.xmediator.core.utils.logging.service

import com.drabenex.xmediator.core.utils.logging.Level
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats a log line from a pattern: %d is the time (UTC, ISO 8601), %l the level,
 * %c the category and %m the message.
 */
class LogsFormatterService {
    @Volatile
    private var dateFormat: SimpleDateFormat? = null

    fun init() {
        dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    fun format(pattern: String, time: Long?, level: Level, category: String, message: String): String {
        val format = dateFormat ?: init().let { dateFormat!! }
        val date = synchronized(format) { format.format(Date(time ?: System.currentTimeMillis())) }
        return pattern
            .replace("%d", date)
            .replace("%l", level.name)
            .replace("%c", category)
            .replace("%m", message)
    }
}
