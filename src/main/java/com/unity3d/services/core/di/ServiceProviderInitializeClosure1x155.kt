/*
 * Object factory with no state that yields a new DeveloperConsentFlattenerRulesUseCase as the
 * FlattenerRulesUseCase and needs nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase

internal object ServiceProviderInitializeClosure1x155 : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase{
        return DeveloperConsentFlattenerRulesUseCase()
    }
}
