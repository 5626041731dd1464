/*
 * Builds InitializeStateComplete with the registry's ISDKDispatchers and returns a new state
 * object on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateComplete

internal class ServiceProviderInitializeClosure1x165(
    private val registry: ServicesRegistry
) : Function0<InitializeStateComplete> {
    override fun invoke(): InitializeStateComplete{
        // A registry entry under this key that is not ISDKDispatchers makes the cast throw.
        return InitializeStateComplete(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
