/*
 * Produces a new InitializeStateCreate on each invoke and gives it the ISDKDispatchers fetched
 * from the registry; a registry entry of the wrong type fails at the cast.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate

internal class ServiceProviderInitializeClosure1x168(
    private val registry: ServicesRegistry
) : Function0<InitializeStateCreate> {
    override fun invoke(): InitializeStateCreate{
        return InitializeStateCreate(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
