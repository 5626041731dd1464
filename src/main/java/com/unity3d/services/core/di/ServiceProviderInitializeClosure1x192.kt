/*
 * Produces a CommonCoroutineTimer, returned as CoroutineTimer, that is driven by the
 * CoroutineDispatcher registered as default_dispatcher.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A factory of [CoroutineTimer].
 *
 * @see [CommonCoroutineTimer]
 */
internal class ServiceProviderInitializeClosure1x192(private val registry: ServicesRegistry) : (() -> CoroutineTimer) {

    override fun invoke(): CoroutineTimer {
        // The FocusRepository factory looks up the same default_dispatcher key, so both receive
        // whatever the registry maps to it.
        return CommonCoroutineTimer(
            registry.resolveService(
                ServiceKey(
                    "default_dispatcher",
                    CoroutineDispatcher::class
                )
            ) as CoroutineDispatcher
        )
    }
}
