/*
 * Assembles AndroidInitializeOMSDK, returned as InitializeOMSDK, from four registry services: the
 * Android Context, the diagnostic event sender, the session repository and the open-measurement
 * repository.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidInitializeOMSDK
import com.unity3d.ads.core.domain.om.InitializeOMSDK

internal class ServiceProviderInitializeClosure1x154(
    private val registry: ServicesRegistry
) : Function0<InitializeOMSDK> {
    override fun invoke(): InitializeOMSDK{
        // Lookups run in argument order, so Context is resolved first, and a lookup or cast that
        // throws stops construction before the later services are requested.
        return AndroidInitializeOMSDK(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
