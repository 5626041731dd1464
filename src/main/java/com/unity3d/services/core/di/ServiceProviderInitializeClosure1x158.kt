/*
 * Creates a DiagnosticEventRequestWorkModifier from the session repository and the lifecycle data
 * source that the registry holds.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier

internal class ServiceProviderInitializeClosure1x158(
    private val registry: ServicesRegistry
) : Function0<DiagnosticEventRequestWorkModifier> {
    override fun invoke(): DiagnosticEventRequestWorkModifier{
        // The session repository is resolved before the lifecycle source, and a new modifier is
        // built on every invoke even though its two dependencies come from the registry.
        return DiagnosticEventRequestWorkModifier(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource
        )
    }
}
