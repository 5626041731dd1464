/*
 * Builds an InitializeStateNetworkError around the ISDKDispatchers instance held in the
 * ServicesRegistry. A new object is created on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

/**
 * A factory of [InitializeStateNetworkError].
 *
 * @see [com.unity3d.services.core.domain.task.InitializeStateNetworkError]
 */
internal class ServiceProviderInitializeClosure1x191(private val registry: ServicesRegistry) : (() -> InitializeStateNetworkError) {

    override fun invoke(): InitializeStateNetworkError {
        // Sibling factories ask for a named CoroutineDispatcher, but this one asks for the
        // ISDKDispatchers type, keyed only by class.
        return InitializeStateNetworkError(
            registry.resolveService(
                ServiceKey(
                    "",
                    ISDKDispatchers::class
                )
            ) as ISDKDispatchers
        )
    }
}
