/*
 * Stateless singleton factory that returns a fresh AndroidHandleGatewayEventResponse, typed as
 * HandleGatewayEventResponse, with no registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.AndroidHandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

internal object ServiceProviderInitializeClosure1x144 : () -> HandleGatewayEventResponse {
    override fun invoke(): HandleGatewayEventResponse = AndroidHandleGatewayEventResponse()
}
