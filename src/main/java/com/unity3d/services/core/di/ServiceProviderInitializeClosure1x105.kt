/*
 * Assembles the ad request use case from six registry services: the universal request builder, the
 * session, device info and campaign repositories, the webview configuration data source and the
 * TCF repository. Each invocation constructs a new AndroidGetAdRequest.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetAdRequest
import com.unity3d.ads.core.domain.GetAdRequest

internal class ServiceProviderInitializeClosure1x105(
    private val registry: ServicesRegistry
) : () -> GetAdRequest {
    override fun invoke(): GetAdRequest = AndroidGetAdRequest(
        getUniversalRequestForPayLoad = registry.resolveService(),
        sessionRepository = registry.resolveService(),
        deviceInfoRepository = registry.resolveService(),
        campaignRepository = registry.resolveService(),
        webviewConfigurationDataSource = registry.resolveService(),
        tcfRepository = registry.resolveService()
    )
}
