/*
 * Checks whether a host answers a ping. HostPinger calls PingApi.ping, logs the host and the
 * response body at debug level, and returns true only when the body's response field is exactly
 * "pong".
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.infrastructure.dto.ResponseDTO
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import retrofit2.Response

internal class HostPinger(
    private val api: PingApi,
) {

    suspend fun ping(host: String): Boolean {
        XMediatorLogger.debug(Category.tag) { pingLogMessage(host) }

        val response = api.ping()

        XMediatorLogger.debug(Category.tag) { responseLogMessage(response) }

        // Retrofit's body() is null for an error response, so the safe call yields null and the
        // check returns false instead of throwing.
        return response.body()?.response == "pong"
    }

}

private fun pingLogMessage(host: String) = "Pinging  host $host"

private fun responseLogMessage(response: Response<ResponseDTO>) = "Ping response was ${response.body()?.response}"
