/*
 * Assembles an OperativeEventObserver from five registry services. The wiring mirrors the
 * diagnostic observer's, but with the operative event repository in place of the diagnostic one
 * and no batch-request builder.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Holds the registry only; nothing is resolved until invoke.
 */
internal class ServiceProviderInitializeClosure1x145 (
    private val registry: ServicesRegistry
) : () -> OperativeEventObserver {
    /**
     * The dispatcher key "default_dispatcher" is shared with the diagnostic and transaction
     * observers; arguments resolve in order, and a wrong-typed entry throws ClassCastException at
     * its cast.
     */
    override fun invoke(): OperativeEventObserver = OperativeEventObserver(
        getUniversalRequestForPayLoad = registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
        defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        operativeEventRepository = registry.resolveService(ServiceKey("", OperativeEventRepository::class)) as OperativeEventRepository,
        universalRequestDataSource = registry.resolveService(ServiceKey("", UniversalRequestDataSource::class)) as UniversalRequestDataSource,
        backgroundWorker = registry.resolveService(ServiceKey("", BackgroundWorker::class)) as BackgroundWorker,
    )
}
