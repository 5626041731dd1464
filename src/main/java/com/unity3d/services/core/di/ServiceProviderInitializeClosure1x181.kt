/*
 * Assembles AndroidGetWebViewContainerUseCase from the registry's Context, AndroidWebViewClient
 * and SendWebViewClientErrorDiagnostics, plus two separately named coroutine dispatchers.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitializeClosure1x181(private val registry: ServicesRegistry) :
    () -> AndroidGetWebViewContainerUseCase {
    override operator fun invoke(): AndroidGetWebViewContainerUseCase {
        // Both dispatchers share the CoroutineDispatcher type and differ only by name, so the
        // constructor tells them apart by position: main_dispatcher is fourth and
        // default_dispatcher fifth. Swapping those two lines would still compile but would
        // exchange their roles.
        return AndroidGetWebViewContainerUseCase(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", AndroidWebViewClient::class)) as AndroidWebViewClient,
            registry.resolveService(ServiceKey("", SendWebViewClientErrorDiagnostics::class)) as SendWebViewClientErrorDiagnostics,
            registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
