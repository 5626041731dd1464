/*
 * Retrofit declarations of the two waterfall calls. Each sends API version 3 and the placement id
 * and ad type as x3m headers, and returns the raw Response, so callers check status codes
 * themselves. postWaterfall asks for a waterfall, and postWaterfallNext posts a
 * WaterfallResultRequestDTO to the next endpoint.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface WaterfallApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/waterfall")
    suspend fun postWaterfall(
        @Body body: WaterfallRequest,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adType: String
    ): Response<WaterfallResponse>

    @Headers("X-Api-Version: 3")
    @POST("xmediator/waterfall/next")
    suspend fun postWaterfallNext(
        @Body body: WaterfallResultRequestDTO,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adType: String
    ): Response<WaterfallResponse>
}
