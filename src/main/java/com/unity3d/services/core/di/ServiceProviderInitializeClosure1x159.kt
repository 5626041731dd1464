/*
 * Wires a CommonGatewayClient, exposed as GatewayClient, from an HTTP client, a universal-response
 * handler, a diagnostic event sender and the session repository, all taken from the registry on
 * each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.network.core.HttpClient

internal class ServiceProviderInitializeClosure1x159(
    private val registry: ServicesRegistry
) : Function0<GatewayClient> {
    override fun invoke(): GatewayClient{
        return CommonGatewayClient(
            registry.resolveService(ServiceKey("gateway_http_client", HttpClient::class)) as HttpClient,
            registry.resolveService(ServiceKey("", HandleGatewayUniversalResponse::class)) as HandleGatewayUniversalResponse,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
