/*
 * Builds a LegacyLoadUseCase from eight services fetched from the ServicesRegistry: loading,
 * diagnostics, initialization state and waiting, the session and ad repositories, callback
 * invocation and expiry cleanup. The lookups happen on every invoke, so each call yields a new use
 * case wired to whatever the registry returns at that moment.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CleanUpWhenOpportunityExpires
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent

/**
 * A factory of [LegacyLoadUseCase].
 *
 * @see [com.unity3d.ads.core.domain.LegacyLoadUseCase]
 */
internal class ServiceProviderInitializeClosure1x189(private val registry: ServicesRegistry) : (() -> LegacyLoadUseCase) {

    /**
     * Load is resolved first and CleanUpWhenOpportunityExpires last. If any lookup throws or any
     * cast fails, the call ends there and no LegacyLoadUseCase is constructed.
     */
    override fun invoke(): LegacyLoadUseCase {
        // SafeCallbackInvoke is requested by its interface type, so the object passed in is
        // whatever the registry holds under that key.
        return LegacyLoadUseCase(
            registry.resolveService(
                ServiceKey(
                    "",
                    Load::class
                )
            ) as Load,
            registry.resolveService(
                ServiceKey(
                    "",
                    SendDiagnosticEvent::class
                )
            ) as SendDiagnosticEvent,
            registry.resolveService(
                ServiceKey(
                    "",
                    GetInitializationState::class
                )
            ) as GetInitializationState,
            registry.resolveService(
                ServiceKey(
                    "",
                    AwaitInitialization::class
                )
            ) as AwaitInitialization,
            registry.resolveService(
                ServiceKey(
                    "",
                    SessionRepository::class
                )
            ) as SessionRepository,
            registry.resolveService(
                ServiceKey(
                    "",
                    AdRepository::class
                )
            ) as AdRepository,
            registry.resolveService(
                ServiceKey(
                    "",
                    SafeCallbackInvoke::class
                )
            ) as SafeCallbackInvoke,
            registry.resolveService(
                ServiceKey(
                    "",
                    CleanUpWhenOpportunityExpires::class
                )
            ) as CleanUpWhenOpportunityExpires
        )
    }
}
