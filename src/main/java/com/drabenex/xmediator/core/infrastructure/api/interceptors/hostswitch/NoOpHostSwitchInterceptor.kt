package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import okhttp3.Interceptor
import okhttp3.Response

/** Stands in for [HostSwitchInterceptor] when host switching is disabled: requests go to their own host. */
internal class NoOpHostSwitchInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
