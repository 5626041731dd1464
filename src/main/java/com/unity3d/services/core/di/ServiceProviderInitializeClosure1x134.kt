/*
 * Assembles the Android implementation of TriggerInitializationCompletedRequest from four registry
 * services and returns it as that interface, so callers see only the abstraction.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

/**
 * Holds only the registry, and nothing is resolved until invoke runs, so the needed registrations
 * must exist by then rather than at construction.
 */
internal class ServiceProviderInitializeClosure1x134 (
    private val registry: ServicesRegistry
) : () -> TriggerInitializationCompletedRequest {
    /**
     * The policy comes from the "init_req" key, unlike the "other_req" policy given to the privacy
     * and transaction code here; an entry of the wrong type makes its cast throw
     * ClassCastException.
     */
    override fun invoke(): TriggerInitializationCompletedRequest = AndroidTriggerInitializationCompletedRequest(
        getInitializationCompletedRequest = registry.resolveService(ServiceKey("", GetInitializationCompletedRequest::class)) as GetInitializationCompletedRequest,
        getRequestPolicy = registry.resolveService(ServiceKey("init_req", GetRequestPolicy::class)) as GetRequestPolicy,
        gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
        sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
