/*
 * Reads the remote logger section from JSON and converts it to a RemoteLoggerConfiguration.
 * server, pattern and categories are lateinit, so toRemoteLoggerConfiguration throws if the
 * payload did not set any one of them.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.config.CategoryLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.config.RemoteLoggerConfiguration
import com.google.gson.annotations.SerializedName

class RemoteLoggerConfigDto {
    @SerializedName("server")
    private lateinit var server: ServerConfigurationDTO

    @SerializedName("pattern")
    private lateinit var pattern: String

    @SerializedName("categories")
    private lateinit var categories: Map<String, String>

    @SerializedName("message_max_length")
    private var messageMaxLength: Int? = null

    /**
     * Level names are matched against the exact, case-sensitive enum name. An unmatched name drops
     * only that category instead of failing, so {"a":"x"} yields an empty category map.
     */
    fun toRemoteLoggerConfiguration() =
        RemoteLoggerConfiguration(
            configuration = server.toDomain(),
            pattern = pattern,
            categoryConfiguration =
                CategoryLoggerConfiguration(
                    categories.mapNotNull { (category, levelName) ->
                        val level = Level.entries.find { it.name == levelName } ?: return@mapNotNull null
                        Category(category) to level
                    }.toMap(),
                ),
            messageMaxLength = messageMaxLength,
        )
}
