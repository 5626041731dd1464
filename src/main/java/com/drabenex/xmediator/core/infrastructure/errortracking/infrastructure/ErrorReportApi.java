package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ErrorReportApi {
    @Nullable
    @POST("xmediator/error")
    Object postError(@Body @NotNull ErrorReportRequest reportRequest, @NotNull Continuation<? super Response<Unit>> continuation);
}
