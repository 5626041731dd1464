package com.drabenex.xmediator.core.infrastructure.api;

import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto;
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InitApi {
  @Headers("X-Api-Version: 3")
  @POST("xmediator/init")
  @Nullable
  Object find(@Body @NotNull InitializationRequestDto initializationRequestDto, @NotNull Continuation<? super InitResponseDto> continuation);
}
