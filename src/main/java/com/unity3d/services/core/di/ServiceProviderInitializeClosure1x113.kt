/*
 * Builds the handler for get-token requests from four registry services: the universal request
 * builder, the HB token event request, a request policy and the gateway client.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.scar.HandleAndroidGetTokenRequest
import com.unity3d.ads.core.domain.scar.HandleGetTokenRequest

internal class ServiceProviderInitializeClosure1x113(
    private val registry: ServicesRegistry
) : () -> HandleGetTokenRequest {
    override fun invoke(): HandleGetTokenRequest = HandleAndroidGetTokenRequest(
        getUniversalRequestForPayLoad = registry.resolveService(),
        getHbTokenEventRequest = registry.resolveService(),
        getOtherRequestPolicy = registry.resolveService(ServiceKey("other_req", GetRequestPolicy::class)),
        gatewayClient = registry.resolveService()
    )
}
