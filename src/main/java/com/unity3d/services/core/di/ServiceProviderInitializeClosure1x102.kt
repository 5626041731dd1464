/*
 * Builds the ad data refresh request use case from four registry services: the universal request
 * builder and the session, device info and campaign repositories. They are resolved only when
 * invoke runs, not when the factory is constructed.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest

internal class ServiceProviderInitializeClosure1x102(
    private val registry: ServicesRegistry
) : () -> GetAdDataRefreshRequest {
    override fun invoke(): GetAdDataRefreshRequest = AndroidGetAdDataRefreshRequest(
        getUniversalRequestForPayLoad = registry.resolveService(),
        sessionRepository = registry.resolveService(),
        deviceInfoRepository = registry.resolveService(),
        campaignRepository = registry.resolveService()
    )
}
