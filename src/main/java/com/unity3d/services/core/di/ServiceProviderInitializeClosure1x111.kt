/*
 * Assembles the use case that fetches SCAR signals and sends them. It draws on a coroutine scope,
 * the session repository, the SCAR manager, the get-token request handler and the diagnostic event
 * sender, all resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.AndroidFetchSignalsAndSendUseCase
import com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase
import kotlinx.coroutines.CoroutineScope

internal class ServiceProviderInitializeClosure1x111(
    private val registry: ServicesRegistry
) : () -> FetchSignalsAndSendUseCase {
    override fun invoke(): FetchSignalsAndSendUseCase = AndroidFetchSignalsAndSendUseCase(
        scope = registry.resolveService(ServiceKey("scar_scope", CoroutineScope::class)),
        sessionRepository = registry.resolveService(),
        scarManager = registry.resolveService(),
        handleGetTokenRequest = registry.resolveService(),
        sendDiagnosticEvent = registry.resolveService()
    )
}
