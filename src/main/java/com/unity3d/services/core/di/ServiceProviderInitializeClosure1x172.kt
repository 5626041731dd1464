/*
 * Produces an InitializeStateReset that uses the ISDKDispatchers held in the registry,
 * constructing a new state object on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateReset

internal class ServiceProviderInitializeClosure1x172(private val registry: ServicesRegistry) :
    () -> InitializeStateReset {
    override operator fun invoke(): InitializeStateReset {
        return InitializeStateReset(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
