/*
 * Factory that returns an AndroidGetAdRequestPolicy as the GetRequestPolicy, and wires in only the
 * session repository, which it resolves from the registry on each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetAdRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class ServiceProviderInitializeClosure1x101(
    private val registry: ServicesRegistry
) : () -> GetRequestPolicy {
    override fun invoke(): GetRequestPolicy =
        AndroidGetAdRequestPolicy(
            sessionRepository = registry.resolveService()
        )
}
