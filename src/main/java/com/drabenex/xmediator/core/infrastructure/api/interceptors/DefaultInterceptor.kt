/*
 * Logs each request that passes through it at debug level: the method and URL before proceeding,
 * then the status code and the response's request URL.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Interceptor
import okhttp3.Response

/** Always present: logs every request the SDK makes and the answer it gets. */
internal object DefaultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        XMediatorLogger.debug(Category.apiRequest) { "--> ${request.method} ${request.url}" }
        // If proceed throws, only the outgoing line has been logged, and the exception passes
        // through unchanged.
        val response = chain.proceed(request)
        XMediatorLogger.debug(Category.apiRequest) { "<-- ${response.code} ${response.request.url}" }
        return response
    }
}
