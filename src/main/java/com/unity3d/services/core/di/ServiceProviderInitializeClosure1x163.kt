/*
 * Constructs a ConfigFileFromLocalStorage task using the ISDKDispatchers resolved from the
 * registry, and produces a new task instance on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

internal class ServiceProviderInitializeClosure1x163(
    private val registry: ServicesRegistry
) : Function0<ConfigFileFromLocalStorage> {
    override fun invoke(): ConfigFileFromLocalStorage{
        // The cast fails if the registry returns something other than ISDKDispatchers.
        return ConfigFileFromLocalStorage(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
