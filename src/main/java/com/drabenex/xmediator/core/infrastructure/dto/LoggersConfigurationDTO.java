package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoggersConfigurationDTO {
    @Nullable
    @SerializedName("remote")
    private RemoteLoggerConfigDto remote;
    @Nullable
    @SerializedName("local")
    private LoggerConfigDto local;

    /**
     * Each section is converted on its own. A section missing from the JSON gives null for that
     * part instead of failing the whole conversion.
     */
    @NotNull
    public final LoggersConfiguration toDomain() {
        RemoteLoggerConfigDto remoteLoggerConfigDto = this.remote;
        LoggerConfigDto loggerConfigDto = this.local;
        return new LoggersConfiguration(remoteLoggerConfigDto != null ? remoteLoggerConfigDto.toRemoteLoggerConfiguration() : null, loggerConfigDto != null ? loggerConfigDto.toConfiguration() : null);
    }
}
