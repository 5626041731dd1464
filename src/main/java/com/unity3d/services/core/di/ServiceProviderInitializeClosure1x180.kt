/*
 * Builds an AndroidWebViewClient from the GetCachedAsset and SendDiagnosticEvent taken from the
 * registry. ServiceProviderInitializeClosure1x181 resolves this client when it assembles its web
 * view container use case.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class ServiceProviderInitializeClosure1x180(private val registry: ServicesRegistry) :
    () -> AndroidWebViewClient {
    override operator fun invoke(): AndroidWebViewClient {
        return AndroidWebViewClient(
            registry.resolveService(ServiceKey("", GetCachedAsset::class)) as GetCachedAsset,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
