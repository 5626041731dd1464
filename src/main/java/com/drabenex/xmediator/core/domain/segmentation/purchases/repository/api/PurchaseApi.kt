/*
 * Retrofit endpoint that posts one purchase. It returns the raw Response, so non-2xx answers come
 * back as a value to inspect instead of being thrown.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.api

import com.drabenex.xmediator.core.infrastructure.dto.PriceDTO
import com.drabenex.xmediator.core.infrastructure.dto.PurchaseRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface PurchaseApi {
    @POST("xmediator/purchase")
    suspend fun postPurchase(@Body body: PurchaseRequestDto): Response<PriceDTO>
}
