/*
 * Creates the LoadScarAd use case, whose only dependency is the ScarManager taken from the
 * registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.LoadScarAd

internal class ServiceProviderInitializeClosure1x112(
    private val registry: ServicesRegistry
) : () -> LoadScarAd {
    override fun invoke(): LoadScarAd = LoadScarAd(
        scarManager = registry.resolveService()
    )
}
