package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.settings.Settings
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.google.gson.annotations.SerializedName

class SettingsResponseDto {
    @SerializedName("toggles")
    private lateinit var toggles: Set<String>

    @SerializedName("loggers")
    private var loggers: LoggersConfigurationDTO? = null

    fun toDomain() =
        Settings(
            toggles = toggles,
            loggersConfiguration = loggers?.toDomain() ?: LoggersConfiguration.disabled,
        )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsResponseDto) return false

        if (toggles != other.toggles) return false
        if (loggers != other.loggers) return false

        return true
    }

    /**
     * Combines toggles and loggers, counting null loggers as 0, matching the two fields that
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = toggles.hashCode()
        result = 31 * result + (loggers?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingsResponseDto(toggles=$toggles, loggersConfiguration=$loggers)"
    }
}
