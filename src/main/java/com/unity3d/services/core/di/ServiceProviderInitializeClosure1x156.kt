/*
 * Object factory with no state that yields a new LegacyUserConsentFlattenerRulesUseCase as the
 * FlattenerRulesUseCase and needs no registry services.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase

internal object ServiceProviderInitializeClosure1x156 : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase{
        return LegacyUserConsentFlattenerRulesUseCase()
    }
}
