/*
 * Creates a TriggerInitializeListener bound to the coroutine dispatcher registered under
 * "main_dispatcher", which is looked up again on every invoke call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitializeClosure1x135(
    private val registry: ServicesRegistry
) : () -> TriggerInitializeListener {
    /**
     * The event observers in this package take "default_dispatcher" instead.
     */
    override fun invoke(): TriggerInitializeListener =
        TriggerInitializeListener(
            mainDispatcher = registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
}
