/*
 * Supplies OmFinishSession through AndroidOmFinishSession, giving it the open measurement
 * repository and the diagnostic event sender from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import com.unity3d.ads.core.domain.om.OmFinishSession

internal class ServiceProviderInitializeClosure1x149 (
    private val registry: ServicesRegistry
) : () -> OmFinishSession {
    /**
     * Each invoke builds a new instance, and a registry entry of the wrong type makes its cast
     * throw ClassCastException before construction.
     */
    override fun invoke(): OmFinishSession = AndroidOmFinishSession(
        openMeasurementRepository = registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
        sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
    )
}
