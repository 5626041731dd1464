/*
 * Creates a GetOperativeEventRequest from four registry services: an id converter plus the device
 * info, session and campaign repositories, all looked up by type alone.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

/**
 * Only the registry is stored, and lookups wait for invoke.
 */
internal class ServiceProviderInitializeClosure1x143 (
    private val registry: ServicesRegistry
) : () -> GetOperativeEventRequest {
    /**
     * A wrong-typed entry throws ClassCastException at its cast, before the constructor runs and
     * before any later lookup in the list happens.
     */
    override fun invoke(): GetOperativeEventRequest = GetOperativeEventRequest(
        getByteStringId = registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId,
        deviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
        sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        campaignRepository = registry.resolveService(ServiceKey("", CampaignRepository::class)) as CampaignRepository
    )
}
