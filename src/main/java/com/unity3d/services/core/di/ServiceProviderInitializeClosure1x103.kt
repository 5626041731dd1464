/*
 * Factory for the ad player config request use case. Its single dependency, the universal request
 * builder, is fetched from the registry whenever the closure is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest

internal class ServiceProviderInitializeClosure1x103(
    private val registry: ServicesRegistry
) : () -> GetAdPlayerConfigRequest {
    override fun invoke(): GetAdPlayerConfigRequest = AndroidGetAdPlayerConfigRequest(
        getUniversalRequestForPayLoad = registry.resolveService()
    )
}
