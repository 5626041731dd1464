/*
 * Retrofit GET on the ping path with API version 3; returning Response keeps the HTTP status
 * readable on failure.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.infrastructure.dto.ResponseDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

internal interface PingApi {
    @GET("/xmediator/ping")
    @Headers("X-Api-Version: 3")
    suspend fun ping(): Response<ResponseDTO>
}
