/*
 * Rewrites each outgoing request to the scheme, host and port of the current host, keeping path
 * and query. It then reports the response, or the IOException, to HostStatusMonitor and rethrows
 * the exception to the caller.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

internal class HostSwitchInterceptor(private val networkHostStatusService: HostStatusMonitor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        val hostUrl = request.url

        val currentHost = networkHostStatusService.hostService.getCurrentHost()

        val newUrl =
            currentHost.toHttpUrlOrNull()?.let { hostUrl.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() }
        newUrl?.let {
            request = request.newBuilder()
                .url(newUrl)
                .build()
        }

        try {
            val response = chain.proceed(request)
            // The rewritten URL is reported, so the monitor compares against the host actually
            // used.
            networkHostStatusService.onResponse(response, request.url)
            return response
        } catch (error: IOException) {
            networkHostStatusService.onRequestFailure(error, request.url)
            throw error
        }
    }
}
