/*
 * Creates a CommonSafeCallbackInvoke bound to the dispatcher registered as main_dispatcher and
 * returns it as SafeCallbackInvoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonSafeCallbackInvoke
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A factory of [SafeCallbackInvoke].
 *
 * @see [com.unity3d.ads.core.domain.CommonSafeCallbackInvoke]
 */
internal class ServiceProviderInitializeClosure1x190(private val registry: ServicesRegistry) : (() -> SafeCallbackInvoke) {

    override fun invoke(): SafeCallbackInvoke {
        // The main_dispatcher key differs from the default_dispatcher key used by the coroutine
        // timer and focus repository factories.
        return CommonSafeCallbackInvoke(
            registry.resolveService(
                ServiceKey(
                    "main_dispatcher",
                    CoroutineDispatcher::class
                )
            ) as CoroutineDispatcher
        )
    }
}
