/*
 * Decides which log lines a remote and a local logger accept. Each side holds a per-category
 * maximum level, and its allows delegates to a CategoryLoggerConfiguration that checks a category
 * and level against that maximum. The remote side also carries the server endpoint and token, and
 * disabled is a configuration with neither side set.
 */
package com.drabenex.xmediator.core.utils.logging.config

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

data class LoggersConfiguration(
    val remote: RemoteLoggerConfiguration?,
    val local: LocalLoggerConfiguration?,
) {
    companion object {
        val disabled = LoggersConfiguration(null, null)
    }
}

data class ServerConfiguration(val endpoint: String, val token: String)

data class CategoryLoggerConfiguration(val levels: Map<Category, Level>) {
    fun allows(category: String, level: Level): Boolean {
        val max = levels[Category(category)] ?: return false
        // A category missing from the map is refused. NONE is refused even if it is the maximum.
        // Any other level passes when its verbosity is at most the maximum's, so verbosity 2
        // passes under a maximum of 3 and fails under 1.
        return level != Level.NONE && level.verbosity <= max.verbosity
    }
}

data class RemoteLoggerConfiguration(
    val configuration: ServerConfiguration,
    val pattern: String,
    val categoryConfiguration: CategoryLoggerConfiguration,
    val messageMaxLength: Int?,
) {
    val maxMessageLength: Int? get() = messageMaxLength
    fun allows(category: String, level: Level) = categoryConfiguration.allows(category, level)
}

data class LocalLoggerConfiguration(
    val pattern: String,
    val config: CategoryLoggerConfiguration,
    val messageMaxLength: Int?,
) {
    fun allows(category: String, level: Level) = config.allows(category, level)
}
