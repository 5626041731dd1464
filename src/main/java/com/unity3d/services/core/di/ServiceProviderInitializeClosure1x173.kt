/*
 * Builds a StoreMonitor around the registry's StoreExceptionHandler, which is the type that
 * ServiceProviderInitializeClosure1x175 creates as a GatewayStoreExceptionHandler.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreExceptionHandler

internal class ServiceProviderInitializeClosure1x173(private val registry: ServicesRegistry) :
    () -> StoreMonitor {
    override operator fun invoke(): StoreMonitor {
        return StoreMonitor(
            registry.resolveService(ServiceKey("", StoreExceptionHandler::class)) as StoreExceptionHandler,
        )
    }
}
