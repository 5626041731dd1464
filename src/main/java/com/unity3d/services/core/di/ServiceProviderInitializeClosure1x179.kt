/*
 * Creates an AdPlayerScope on the CoroutineDispatcher registered as default_dispatcher, not the
 * io_dispatcher or main_dispatcher entries used by other factories in this package.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitializeClosure1x179(private val registry: ServicesRegistry) :
    () -> AdPlayerScope {
    override operator fun invoke(): AdPlayerScope {
        return AdPlayerScope(
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
