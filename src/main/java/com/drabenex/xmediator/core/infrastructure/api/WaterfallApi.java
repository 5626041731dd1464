package com.drabenex.xmediator.core.infrastructure.api;

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest;
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse;
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDTO;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WaterfallApi {
  @Headers("X-Api-Version: 3")
  @POST("xmediator/waterfall")
  @Nullable
  Object postWaterfall(@Body @NotNull WaterfallRequest waterfallRequest, @Header("x3m-placement-id") @NotNull String placementId, @Header("x3m-adtype") @NotNull String adType, @NotNull Continuation<? super Response<WaterfallResponse>> continuation);

  @Headers("X-Api-Version: 3")
  @POST("xmediator/waterfall/next")
  @Nullable
  Object postWaterfallNext(@Body @NotNull WaterfallResultRequestDTO waterfallResultRequestDTO, @Header("x3m-placement-id") @NotNull String placementId, @Header("x3m-adtype") @NotNull String adType, @NotNull Continuation<? super Response<WaterfallResponse>> continuation);
}
