/*
 * Assembles an AndroidAttribution from the registry's Context, ISDKDispatchers and
 * SessionRepository, which are resolved in that order.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.services.core.domain.ISDKDispatchers

internal class ServiceProviderInitializeClosure1x178(private val registry: ServicesRegistry) :
    () -> AndroidAttribution {
    override operator fun invoke(): AndroidAttribution {
        // Each lookup is cast to the exact parameter type, so a missing or differently typed
        // registration throws when invoke runs rather than when this factory is created.
        return AndroidAttribution(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
