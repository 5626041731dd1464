/*
 * Provides the Load use case as an AndroidLoad built from nine registry services. These are the
 * default_dispatcher, GetAdRequest, GetAdPlayerConfigRequest, a GetRequestPolicy,
 * HandleGatewayAdResponse, SessionRepository, GatewayClient, AdRepository and SendDiagnosticEvent.
 * Callers receive only the Load interface, so the concrete class can change without touching them.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitializeClosure1x182(private val registry: ServicesRegistry) :
    () -> Load {
    override operator fun invoke(): Load {
        // The GetRequestPolicy is fetched under the name ad_req, so it must be registered with
        // that name. Arguments are resolved left to right in constructor order, and each cast
        // throws if the registry returns null or another type.
        return AndroidLoad(
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", GetAdRequest::class)) as GetAdRequest,
            registry.resolveService(ServiceKey("", GetAdPlayerConfigRequest::class)) as GetAdPlayerConfigRequest,
            registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey("", HandleGatewayAdResponse::class)) as HandleGatewayAdResponse,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
