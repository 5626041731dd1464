package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch;

import com.drabenex.xmediator.core.infrastructure.dto.ResponseDTO;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface PingApi {
    @GET("/xmediator/ping")
    @Headers({"X-Api-Version: 3"})
    @Nullable
    Object ping(@NotNull Continuation<? super Response<ResponseDTO>> continuation);
}
