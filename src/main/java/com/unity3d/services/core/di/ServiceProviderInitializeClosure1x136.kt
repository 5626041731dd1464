/*
 * Produces a DiagnosticEventObserver by pulling six collaborators out of the registry and passing
 * them to its constructor by name. The EventObservers closure later asks the registry for this
 * same type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Keeps only the registry and defers every lookup to invoke, so creating this closure does not
 * require its dependencies to be registered yet.
 */
internal class ServiceProviderInitializeClosure1x136 (
    private val registry: ServicesRegistry
) : () -> DiagnosticEventObserver {
    /**
     * The dispatcher comes from "default_dispatcher", the same key the operative and transaction
     * observers use; arguments resolve top to bottom, and a wrong-typed entry throws
     * ClassCastException.
     */
    override fun invoke(): DiagnosticEventObserver = DiagnosticEventObserver(
        getUniversalRequestForPayLoad = registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
        getDiagnosticEventBatchRequest = registry.resolveService(ServiceKey("", GetDiagnosticEventBatchRequest::class)) as GetDiagnosticEventBatchRequest,
        defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        diagnosticEventRepository = registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
        universalRequestDataSource = registry.resolveService(ServiceKey("", UniversalRequestDataSource::class)) as UniversalRequestDataSource,
        backgroundWorker = registry.resolveService(ServiceKey("", BackgroundWorker::class)) as BackgroundWorker
    )
}
