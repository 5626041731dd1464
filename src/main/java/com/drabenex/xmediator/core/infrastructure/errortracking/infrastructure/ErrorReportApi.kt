/*
 * Retrofit endpoint that posts an error report request body to xmediator/error, resolved against
 * the base URL.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface ErrorReportApi {
    @POST("xmediator/error")
    suspend fun postError(@Body reportRequest: ErrorReportRequest): Response<Unit>
}
