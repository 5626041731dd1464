package com.drabenex.xmediator.core.domain.initialization.settings;

import com.drabenex.xmediator.core.infrastructure.dto.InitRequestDto;
import com.drabenex.xmediator.core.infrastructure.dto.SettingsResponseDto;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SettingsApi {
    @Nullable
    @Headers("X-Api-Version: 4")
    @POST("xmediator/settings")
    Object fetchSettings(@Body @NotNull InitRequestDto request, @NotNull Continuation<? super SettingsResponseDto> continuation);
}
