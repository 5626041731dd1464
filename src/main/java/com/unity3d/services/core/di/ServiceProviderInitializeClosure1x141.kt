/*
 * Constructs a GetDiagnosticEventRequest, supplying only the GetSharedDataTimestamps service that
 * is looked up in the registry each time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class ServiceProviderInitializeClosure1x141 (
    private val registry: ServicesRegistry
) : () -> GetDiagnosticEventRequest {
    /**
     * A wrong-typed entry fails the cast with ClassCastException.
     */
    override fun invoke(): GetDiagnosticEventRequest = GetDiagnosticEventRequest(
        getSharedDataTimestamps = registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)) as GetSharedDataTimestamps
    )
}
