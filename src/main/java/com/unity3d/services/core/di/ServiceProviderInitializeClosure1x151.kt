/*
 * Supplies an AndroidOmInteraction by building an AndroidOmStartSession from the registry's
 * open-measurement repository and diagnostic event sender, resolved afresh on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmInteraction
import com.unity3d.ads.core.domain.om.AndroidOmStartSession

internal class ServiceProviderInitializeClosure1x151(
    private val registry: ServicesRegistry
) : Function0<AndroidOmInteraction> {
    override fun invoke(): AndroidOmInteraction{
        // Callers see only the AndroidOmInteraction type, and the concrete session-starting class
        // is chosen here.
        return AndroidOmStartSession(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
