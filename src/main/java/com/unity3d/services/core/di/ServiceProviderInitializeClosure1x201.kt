/*
 * Builds a FocusRepository from the AndroidGetLifecycleFlow service and the CoroutineDispatcher
 * registered as default_dispatcher. Both are looked up in the ServicesRegistry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A factory of [FocusRepository].
 *
 * @see [com.unity3d.ads.core.data.repository.FocusRepository]
 */
internal class ServiceProviderInitializeClosure1x201(private val registry: ServicesRegistry) : (() -> FocusRepository) {

    override fun invoke(): FocusRepository {
        // AndroidGetLifecycleFlow is requested by its concrete class, so the registry must have an
        // entry under that exact class for this cast to succeed.
        return FocusRepository(
            registry.resolveService(
                ServiceKey(
                    "",
                    AndroidGetLifecycleFlow::class
                )
            ) as AndroidGetLifecycleFlow,
            registry.resolveService(
                ServiceKey(
                    "default_dispatcher",
                    CoroutineDispatcher::class
                )
            ) as CoroutineDispatcher
        )
    }
}
