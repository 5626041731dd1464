/*
 * Retrofit endpoint that posts the init request to xmediator/settings with the header
 * X-Api-Version 4. It suspends until the settings response is parsed.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

import com.drabenex.xmediator.core.infrastructure.dto.InitRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.SettingsResponseDto
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface SettingsApi {
    @Headers("X-Api-Version: 4")
    @POST("xmediator/settings")
    suspend fun fetchSettings(@Body request: InitRequestDto): SettingsResponseDto
}
