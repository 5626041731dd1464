/*
 * Builds an AndroidOmImpressionOccurred, returned as OmImpressionOccurred, from the registry's
 * open-measurement repository and diagnostic event sender, resolving both again on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import com.unity3d.ads.core.domain.om.OmImpressionOccurred

internal class ServiceProviderInitializeClosure1x150(
    private val registry: ServicesRegistry
) : Function0<OmImpressionOccurred> {
    override fun invoke(): OmImpressionOccurred{
        // Arguments resolve left to right, repository first, and a registry entry of the wrong
        // type makes its cast throw before the object is built.
        return AndroidOmImpressionOccurred(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
