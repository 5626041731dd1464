/*
 * Creates an AndroidGetIsAdActivity wired to the SessionRepository resolved from the
 * ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetIsAdActivity

/**
 * A factory of [AndroidGetIsAdActivity].
 *
 * @see [com.unity3d.ads.core.domain.AndroidGetIsAdActivity]
 */
internal class ServiceProviderInitializeClosure1x202(private val registry: ServicesRegistry) : (() -> AndroidGetIsAdActivity) {

    override fun invoke(): AndroidGetIsAdActivity {
        // The concrete type is returned rather than an interface, so callers of this factory
        // depend on AndroidGetIsAdActivity directly.
        return AndroidGetIsAdActivity(
            registry.resolveService(
                ServiceKey(
                    "",
                    SessionRepository::class
                )
            ) as SessionRepository
        )
    }
}
