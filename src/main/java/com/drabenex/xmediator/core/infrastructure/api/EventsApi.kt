/*
 * Retrofit declaration of the event batch upload: a POST of a BatchRequestDto to xmediator/events
 * with API version 3, answered by a Response with no body.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.BatchRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface EventsApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/events")
    suspend fun postEvents(@Body batchRequest: BatchRequestDto): Response<Unit>
}
