/*
 * Provides a factory that, each time it is invoked, builds a new CommonSetInitializationState from
 * the session repository and the SDK properties manager, both resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonSetInitializationState
import com.unity3d.ads.core.domain.SetInitializationState

internal class ServiceProviderInitializeClosure1x100(
    private val registry: ServicesRegistry
) : () -> SetInitializationState {
    override fun invoke(): SetInitializationState = CommonSetInitializationState(
        sessionRepository = registry.resolveService(),
        sdkPropertiesManager = registry.resolveService()
    )
}
