/*
 * Builds an OmStartSession on demand: invoke looks up the open-measurement repository and the
 * diagnostic event sender in the shared registry and hands both to AndroidOmStartSession.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmStartSession
import com.unity3d.ads.core.domain.om.OmStartSession

internal class ServiceProviderInitializeClosure1x151(
    private val registry: ServicesRegistry
) : Function0<OmStartSession> {
    override fun invoke(): OmStartSession{
        // Each dependency is resolved by its class key and cast with as, so a registry entry of
        // another type throws ClassCastException here.
        return AndroidOmStartSession(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
