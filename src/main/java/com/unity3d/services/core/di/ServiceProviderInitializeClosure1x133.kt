/*
 * Builds a SendPrivacyUpdateRequest from three services looked up in the registry, with its
 * request policy taken from the "other_req" key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class ServiceProviderInitializeClosure1x133 (
    private val registry: ServicesRegistry
) : () -> SendPrivacyUpdateRequest {
    /**
     * Each call constructs a new instance; arguments resolve in the written order, and a registry
     * entry of the wrong type fails its cast with ClassCastException.
     */
    override fun invoke(): SendPrivacyUpdateRequest = SendPrivacyUpdateRequest(
        getPrivacyUpdateRequest = registry.resolveService(ServiceKey("", GetPrivacyUpdateRequest::class)) as GetPrivacyUpdateRequest,
        getRequestPolicy = registry.resolveService(ServiceKey("other_req", GetRequestPolicy::class)) as GetRequestPolicy,
        gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient
    )
}
