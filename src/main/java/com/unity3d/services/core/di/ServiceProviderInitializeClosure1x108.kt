/*
 * Produces the GMA SCAR adapter bridge. It wraps the registry's CommonScarEventReceiver in a newly
 * created GMAEventSender, passes that sender to GMA.getInstance, and returns the bridge property
 * of the resulting instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver
import com.unity3d.services.ads.gmascar.GMA
import com.unity3d.services.ads.gmascar.GMAScarAdapterBridge
import com.unity3d.services.ads.gmascar.utils.GMAEventSender

internal class ServiceProviderInitializeClosure1x108(
    private val registry: ServicesRegistry
) : () -> GMAScarAdapterBridge {
    override fun invoke(): GMAScarAdapterBridge = GMA.getInstance(
        GMAEventSender(
            registry.resolveService<CommonScarEventReceiver>()
        )
    ).bridge
}
