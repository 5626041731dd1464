/*
 * Factory for the initialization-completed request use case. It combines the universal request
 * builder and the device info repository, both resolved from the registry each time the closure
 * runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest

internal class ServiceProviderInitializeClosure1x115(
    private val registry: ServicesRegistry
) : () -> GetInitializationCompletedRequest {
    override fun invoke(): GetInitializationCompletedRequest = AndroidGetInitializationCompletedRequest(
        getUniversalRequestForPayLoad = registry.resolveService(),
        deviceInfoRepository = registry.resolveService()
    )
}
