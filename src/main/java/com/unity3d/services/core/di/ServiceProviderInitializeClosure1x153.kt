/*
 * Creates a CommonIsOMActivated over the registry's OpenMeasurementRepository on each invoke, and
 * returns it through the IsOMActivated type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import com.unity3d.ads.core.domain.om.IsOMActivated

internal class ServiceProviderInitializeClosure1x153(
    private val registry: ServicesRegistry
) : Function0<IsOMActivated> {
    override fun invoke(): IsOMActivated{
        // The cast throws if the entry under that key is not an OpenMeasurementRepository.
        return CommonIsOMActivated(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
