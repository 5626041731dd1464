/*
 * Creates InitializeStateConfig from the SDK dispatchers and an InitializeStateConfigWithLoader,
 * both resolved from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader

internal class ServiceProviderInitializeClosure1x166(
    private val registry: ServicesRegistry
) : Function0<InitializeStateConfig> {
    override fun invoke(): InitializeStateConfig{
        // The dispatchers resolve before the loader state, and the loader is fetched from the
        // registry rather than constructed here.
        return InitializeStateConfig(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", InitializeStateConfigWithLoader::class)) as InitializeStateConfigWithLoader
        )
    }
}
