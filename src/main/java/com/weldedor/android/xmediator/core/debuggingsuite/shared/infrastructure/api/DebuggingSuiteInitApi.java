package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api;

import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto.DebuggingSuiteInitResponseDTO;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DebuggingSuiteInitApi {
    @Headers({"X-Api-Version: 3"})
    @Nullable
    @POST("general-config/debugging-suite/init")
    Object find(@Body @NotNull InitializationRequestDto initializationRequestDto, @NotNull Continuation<? super DebuggingSuiteInitResponseDTO> continuation);
}
