/*
 * Creates the initialization request use case from the initialization request payload builder and
 * the universal request builder. Both are resolved from the registry when the closure is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequest

internal class ServiceProviderInitializeClosure1x116(
    private val registry: ServicesRegistry
) : () -> GetInitializationRequest {
    override fun invoke(): GetInitializationRequest = AndroidGetInitializationRequest(
        getInitializationRequestPayload = registry.resolveService(),
        getUniversalRequestForPayLoad = registry.resolveService()
    )
}
