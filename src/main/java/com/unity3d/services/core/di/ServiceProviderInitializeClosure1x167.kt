/*
 * Assembles InitializeStateConfigWithLoader from four registry services: the SDK dispatchers, the
 * network-error state, the token storage and the SDK metrics sender.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender

internal class ServiceProviderInitializeClosure1x167(
    private val registry: ServicesRegistry
) : Function0<InitializeStateConfigWithLoader> {
    override fun invoke(): InitializeStateConfigWithLoader{
        // A new state object is returned on each invoke, and its four arguments are resolved left
        // to right from the registry, so any failing lookup or cast stops construction at that
        // point.
        return InitializeStateConfigWithLoader(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", InitializeStateNetworkError::class)) as InitializeStateNetworkError,
            registry.resolveService(ServiceKey("", TokenStorage::class)) as TokenStorage,
            registry.resolveService(ServiceKey("", SDKMetricsSender::class)) as SDKMetricsSender
        )
    }
}
