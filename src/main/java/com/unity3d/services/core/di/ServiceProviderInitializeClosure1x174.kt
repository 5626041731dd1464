/*
 * Wraps the registry's IEventSender in a StoreWebViewEventSender.
 * ServiceProviderInitializeClosure1x176 in turn resolves this type to build its
 * StoreEventListenerFactory.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.store.StoreWebViewEventSender

internal class ServiceProviderInitializeClosure1x174(private val registry: ServicesRegistry) :
    () -> StoreWebViewEventSender {
    override operator fun invoke(): StoreWebViewEventSender {
        return StoreWebViewEventSender(
            registry.resolveService(ServiceKey("", IEventSender::class)) as IEventSender,
        )
    }
}
