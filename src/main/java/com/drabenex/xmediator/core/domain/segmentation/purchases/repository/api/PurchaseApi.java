package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api;

import com.drabenex.xmediator.core.infrastructure.dto.PriceDTO;
import com.drabenex.xmediator.core.infrastructure.dto.PurchaseRequestDto;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PurchaseApi {
    @POST("xmediator/purchase")
    @Nullable
    Object postPurchase(@Body @NotNull PurchaseRequestDto body, @NotNull Continuation<? super Response<PriceDTO>> $completion);
}
