/*
 * Provides AwaitInitialization as a CommonAwaitInitialization built over the registry's
 * SessionRepository. ServiceProviderInitializeClosure1x184 depends on this type for its header
 * bidding token use case.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonAwaitInitialization

internal class ServiceProviderInitializeClosure1x183(private val registry: ServicesRegistry) :
    () -> AwaitInitialization {
    override operator fun invoke(): AwaitInitialization {
        return CommonAwaitInitialization(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
