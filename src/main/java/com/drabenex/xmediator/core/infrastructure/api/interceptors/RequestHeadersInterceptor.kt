package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the headers every request carries, and whether the settings were fetched once they were asked for. */
internal class RequestHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("x3m-platform", "android")
        ApiInterceptors.lastEvent(SettingsFetchedEvent::class)?.let {
            builder.header("x3m-settings-fetched", it.fetched.toString())
        }
        return chain.proceed(builder.build())
    }
}
