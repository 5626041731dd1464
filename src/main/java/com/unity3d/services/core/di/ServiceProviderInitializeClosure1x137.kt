/*
 * Bundles the operative, diagnostic and transaction event observers into one EventObservers value,
 * resolving each from the registry by its type alone.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal class ServiceProviderInitializeClosure1x137 (
    private val registry: ServicesRegistry
) : () -> EventObservers {
    /**
     * Lookups run in the written order (operative, then diagnostic, then transaction), and a
     * wrong-typed entry throws ClassCastException at its cast.
     */
    override fun invoke(): EventObservers = EventObservers(
        operativeEventObserver = registry.resolveService(ServiceKey("", OperativeEventObserver::class)) as OperativeEventObserver,
        diagnosticEventObserver = registry.resolveService(ServiceKey("", DiagnosticEventObserver::class)) as DiagnosticEventObserver,
        transactionEventObserver = registry.resolveService(ServiceKey("", TransactionEventObserver::class)) as TransactionEventObserver
    )
}
