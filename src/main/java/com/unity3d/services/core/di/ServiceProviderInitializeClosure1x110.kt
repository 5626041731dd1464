/*
 * Builds the AndroidScarManager exposed as ScarManager by combining three services supplied by the
 * registry: the SCAR event receiver, the GMA adapter bridge and the time fixer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidScarManager
import com.unity3d.ads.core.data.manager.ScarManager

internal class ServiceProviderInitializeClosure1x110(
    private val registry: ServicesRegistry
) : () -> ScarManager {
    override fun invoke(): ScarManager = AndroidScarManager(
        scarEventReceiver = registry.resolveService(),
        scarAdapterBridge = registry.resolveService(),
        timeFixer = registry.resolveService()
    )
}
