/*
 * Creates an InitializeStateLoadCache that uses the registry's ISDKDispatchers, and each invoke
 * constructs a fresh state object rather than reusing one.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

internal class ServiceProviderInitializeClosure1x170(private val registry: ServicesRegistry) :
    () -> InitializeStateLoadCache {
    override operator fun invoke(): InitializeStateLoadCache {
        return InitializeStateLoadCache(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
