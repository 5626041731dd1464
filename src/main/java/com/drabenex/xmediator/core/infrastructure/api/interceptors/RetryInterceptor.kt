/*
 * Retries the rest of an OkHttp interceptor chain in place when a call fails with an IOException.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Sends a request again, up to [maxRetries] more times, when it fails to reach the server. */
internal class RetryInterceptor(private val maxRetries: Int = 2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var attempt = 0
        while (true) {
            try {
                // Any HTTP response returns at once, error statuses included.
                return chain.proceed(request)
            } catch (e: IOException) {
                // With the default of 2, the request is sent at most three times. A canceled call,
                // or the final failure, rethrows the last IOException.
                if (attempt >= maxRetries || chain.call().isCanceled()) throw e
                attempt++
                XMediatorLogger.debug(Category.apiRequest) {
                    "Retrying ${request.url} after ${e.javaClass.simpleName} ($attempt/$maxRetries)"
                }
            }
        }
    }
}
