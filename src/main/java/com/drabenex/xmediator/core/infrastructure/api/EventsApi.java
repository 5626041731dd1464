package com.drabenex.xmediator.core.infrastructure.api;

import com.drabenex.xmediator.core.infrastructure.dto.BatchRequestDto;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EventsApi {
  @Headers("X-Api-Version: 3")
  @POST("xmediator/events")
  @Nullable
  Object postEvents(@Body @NotNull BatchRequestDto batchRequestDto, @NotNull Continuation<? super Response<Unit>> continuation);
}
