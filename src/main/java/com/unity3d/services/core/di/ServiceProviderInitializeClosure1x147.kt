/*
 * Stateless singleton factory that gives a new CommonUniversalRequestTtlValidator, typed as
 * UniversalRequestTtlValidator, on each call, without touching any registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.CommonUniversalRequestTtlValidator
import com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator

internal object ServiceProviderInitializeClosure1x147 : () -> UniversalRequestTtlValidator {
    override fun invoke(): UniversalRequestTtlValidator = CommonUniversalRequestTtlValidator()
}
