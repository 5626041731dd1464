/*
 * Creates an AndroidGetAdPlayerContext from the device info and session repositories taken from
 * the registry. Unlike the sibling factories, its declared result is the concrete class rather
 * than an interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetAdPlayerContext

internal class ServiceProviderInitializeClosure1x104(
    private val registry: ServicesRegistry
) : () -> AndroidGetAdPlayerContext {
    override fun invoke(): AndroidGetAdPlayerContext = AndroidGetAdPlayerContext(
        deviceInfoRepository = registry.resolveService(),
        sessionRepository = registry.resolveService(),
    )
}
