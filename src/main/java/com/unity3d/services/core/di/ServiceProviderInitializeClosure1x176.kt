/*
 * Creates a StoreEventListenerFactory from the registry's StoreWebViewEventSender, the same type
 * ServiceProviderInitializeClosure1x174 builds around an IEventSender. Every call yields a fresh
 * factory.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory

internal class ServiceProviderInitializeClosure1x176(private val registry: ServicesRegistry) :
    () -> StoreEventListenerFactory {
    override operator fun invoke(): StoreEventListenerFactory {
        return StoreEventListenerFactory(
            registry.resolveService(ServiceKey("", StoreWebViewEventSender::class)) as StoreWebViewEventSender,
        )
    }
}
