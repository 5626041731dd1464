/*
 * Creates a CommonGetOmData over the registry's OpenMeasurementRepository each time invoke runs,
 * and returns it as GetOmData.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonGetOmData
import com.unity3d.ads.core.domain.om.GetOmData

internal class ServiceProviderInitializeClosure1x152(
    private val registry: ServicesRegistry
) : Function0<GetOmData> {
    override fun invoke(): GetOmData{
        // Each call builds a new wrapper around whatever repository the registry returns for that
        // key.
        return CommonGetOmData(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
