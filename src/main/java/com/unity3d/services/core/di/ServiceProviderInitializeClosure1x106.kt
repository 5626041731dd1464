/*
 * Stateless singleton factory that needs no registry. Each invocation returns a new
 * GetAndroidTokenEventRequest typed as GetHbTokenEventRequest.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.GetAndroidTokenEventRequest
import com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest

internal object ServiceProviderInitializeClosure1x106 : () -> GetHbTokenEventRequest {
    override fun invoke(): GetHbTokenEventRequest = GetAndroidTokenEventRequest()
}
