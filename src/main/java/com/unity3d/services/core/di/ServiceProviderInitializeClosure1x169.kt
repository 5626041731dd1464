/*
 * Builds an InitializeStateError from the ISDKDispatchers held in the service registry, and every
 * call to invoke constructs a new state object.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError

internal class ServiceProviderInitializeClosure1x169(private val registry: ServicesRegistry) :
    () -> InitializeStateError {
    override operator fun invoke(): InitializeStateError {
        return InitializeStateError(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
