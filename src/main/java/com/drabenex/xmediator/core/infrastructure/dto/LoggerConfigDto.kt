/*
 * Reads a logger configuration from JSON and converts it into a LocalLoggerConfiguration, turning
 * category-to-level-name strings into typed Category and Level pairs.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.config.CategoryLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.config.LocalLoggerConfiguration
import com.google.gson.annotations.SerializedName

internal class LoggerConfigDto(
    @SerializedName("pattern")
    private var pattern: String,

    @SerializedName("categories")
    private var categories: Map<String, String>,

    @SerializedName("message_max_length")
    private var messageMaxLength: Int?,
) {
    /**
     * Entries whose value does not exactly match a Level enum name are dropped rather than
     * rejected; the match is case-sensitive. A missing message_max_length passes through as null.
     */
    fun toConfiguration(): LocalLoggerConfiguration = LocalLoggerConfiguration(
        pattern = pattern,
        config = CategoryLoggerConfiguration(
            categories.mapNotNull { (category, value) ->
                Level.entries.firstOrNull { it.name == value }?.let { Category(category) to it }
            }.toMap()
        ),
        messageMaxLength = messageMaxLength,
    )
}
