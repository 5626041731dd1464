/*
 * Posts log bodies to an absolute URL given on each call, sending the token as the Authorization
 * header.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

internal interface PapertrailApi {
    @POST
    suspend fun postLogs(@Url url: String, @Header("Authorization") token: String, @Body body: RequestBody)
}
