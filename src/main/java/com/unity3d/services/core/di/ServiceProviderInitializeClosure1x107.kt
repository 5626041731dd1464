/*
 * Builds the SCAR event receiver. Its coroutine scope is looked up with the named key "scar_scope"
 * rather than through an unqualified type lookup, so the receiver gets that specific
 * CoroutineScope.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver
import kotlinx.coroutines.CoroutineScope

internal class ServiceProviderInitializeClosure1x107(
    private val registry: ServicesRegistry
) : () -> CommonScarEventReceiver {
    override fun invoke(): CommonScarEventReceiver = CommonScarEventReceiver(
        scope = registry.resolveService(ServiceKey("scar_scope", CoroutineScope::class))
    )
}
