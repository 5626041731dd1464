/*
 * Creates an InitializeStateLoadWeb from three registry services: the dispatchers, an
 * InitializeStateNetworkError and an HttpClient. The network-error state must therefore be
 * resolvable whenever this factory runs.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient

internal class ServiceProviderInitializeClosure1x171(private val registry: ServicesRegistry) :
    () -> InitializeStateLoadWeb {
    override operator fun invoke(): InitializeStateLoadWeb {
        // Arguments are resolved left to right in the constructor's positional order, and each
        // cast throws if the registry hands back null or another type.
        return InitializeStateLoadWeb(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", InitializeStateNetworkError::class)) as InitializeStateNetworkError,
            registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient,
        )
    }
}
