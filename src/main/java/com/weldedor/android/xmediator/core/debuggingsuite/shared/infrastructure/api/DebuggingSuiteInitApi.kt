/*
 * Retrofit endpoint for the debugging suite init call. It posts the initialization request as the
 * body and returns the parsed response; it is suspending, so it must be called from a coroutine.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto.DebuggingSuiteInitResponseDTO
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface DebuggingSuiteInitApi {
    /**
     * Every call carries this fixed API version header.
     */
    @Headers("X-Api-Version: 3")
    @POST("general-config/debugging-suite/init")
    suspend fun find(@Body initializationRequestDto: InitializationRequestDto): DebuggingSuiteInitResponseDTO
}
