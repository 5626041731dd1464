/*
 * Retrofit declaration of the init call, which POSTs the initialization request to xmediator/init
 * with API version 3. It returns the decoded body directly, so a non-2xx answer surfaces as an
 * exception.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface InitApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/init")
    suspend fun find(@Body initializationRequestDto: InitializationRequestDto): InitResponseDto
}
