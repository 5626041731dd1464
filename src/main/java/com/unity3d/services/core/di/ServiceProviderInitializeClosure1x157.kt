/*
 * Builds a BackgroundWorker around the registry's Android Context, and each invoke constructs a
 * new worker rather than returning an earlier one.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.domain.work.BackgroundWorker

internal class ServiceProviderInitializeClosure1x157(
    private val registry: ServicesRegistry
) : Function0<BackgroundWorker> {
    override fun invoke(): BackgroundWorker{
        return BackgroundWorker(
            registry.resolveService(ServiceKey("", Context::class)) as Context
        )
    }
}
