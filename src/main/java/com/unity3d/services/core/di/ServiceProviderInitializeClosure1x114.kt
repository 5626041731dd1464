/*
 * Builds the client info use case from six registry services: the session and mediation
 * repositories, the OMID, SCAR and offerwall managers, and the fId existence data source.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetClientInfo
import com.unity3d.ads.core.domain.GetClientInfo

internal class ServiceProviderInitializeClosure1x114(
    private val registry: ServicesRegistry
) : () -> GetClientInfo {
    override fun invoke(): GetClientInfo = AndroidGetClientInfo(
        sessionRepository = registry.resolveService(),
        mediationRepository = registry.resolveService(),
        omidManager = registry.resolveService(),
        scarManager = registry.resolveService(),
        offerwallManager = registry.resolveService(),
        fIdExistenceDataSource = registry.resolveService()
    )
}
