/*
 * Provides GetTransactionRequest through CommonGetTransactionRequest, whose only dependency is the
 * DeviceInfoRepository resolved from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.CommonGetTransactionRequest
import com.unity3d.ads.core.domain.events.GetTransactionRequest

internal class ServiceProviderInitializeClosure1x139 (
    private val registry: ServicesRegistry
) : () -> GetTransactionRequest {
    /**
     * The cast throws ClassCastException if the registered object is not a DeviceInfoRepository.
     */
    override fun invoke(): GetTransactionRequest = CommonGetTransactionRequest(
        deviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository
    )
}
