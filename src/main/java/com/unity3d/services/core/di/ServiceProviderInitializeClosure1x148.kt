/*
 * Creates a UniversalRequestEventSender from the gateway client, the gateway response handler and
 * the TTL validator, each resolved from the registry by type alone.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator
import com.unity3d.ads.gatewayclient.GatewayClient

internal class ServiceProviderInitializeClosure1x148 (
    private val registry: ServicesRegistry
) : () -> UniversalRequestEventSender {
    /**
     * The handler and validator types are the ones the parameterless singleton closures in this
     * package construct; each call yields a new sender, with lookups in the written order.
     */
    override fun invoke(): UniversalRequestEventSender = UniversalRequestEventSender(
        gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
        handleGatewayEventResponse = registry.resolveService(ServiceKey("", HandleGatewayEventResponse::class)) as HandleGatewayEventResponse,
        universalRequestTtlValidator = registry.resolveService(ServiceKey("", UniversalRequestTtlValidator::class)) as UniversalRequestTtlValidator
    )
}
