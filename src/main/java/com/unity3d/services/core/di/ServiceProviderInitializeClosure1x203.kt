/*
 * Creates an AndroidGetLifecycleFlow from the Android Context held in the ServicesRegistry. Each
 * invoke builds a new instance.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow

/**
 * A factory of [AndroidGetLifecycleFlow].
 *
 * @see [com.unity3d.ads.core.domain.AndroidGetLifecycleFlow]
 */
internal class ServiceProviderInitializeClosure1x203(private val registry: ServicesRegistry) : (() -> AndroidGetLifecycleFlow) {

    override fun invoke(): AndroidGetLifecycleFlow {
        // The privacy DataStore factory looks up the same Context key, so both receive whatever
        // the registry maps to Context.
        return AndroidGetLifecycleFlow(
            registry.resolveService(
                ServiceKey(
                    "",
                    Context::class
                )
            ) as Context
        )
    }
}
