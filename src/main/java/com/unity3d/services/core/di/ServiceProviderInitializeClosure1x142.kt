/*
 * Builds GetOperativeEventApi by pairing the operative event repository with the
 * GetOperativeEventRequest builder, both resolved from the registry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal class ServiceProviderInitializeClosure1x142(
    private val registry: ServicesRegistry
) : () -> GetOperativeEventApi {
    /**
     * The repository is resolved before the request builder, following argument order.
     */
    override fun invoke(): GetOperativeEventApi = GetOperativeEventApi(
        operativeEventRepository = registry.resolveService(ServiceKey("", OperativeEventRepository::class)) as OperativeEventRepository,
        getOperativeEventRequest = registry.resolveService(ServiceKey("", GetOperativeEventRequest::class)) as GetOperativeEventRequest
    )
}
