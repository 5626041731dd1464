/*
 * Supplies the coroutine exception handler as an SDKErrorHandler built from an IO dispatcher, the
 * alternative-flow reader, the diagnostic event sender and the SDK metrics sender.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ServiceProviderInitializeClosure1x160(
    private val registry: ServicesRegistry
) : Function0<CoroutineExceptionHandler> {
    override fun invoke(): CoroutineExceptionHandler{
        return SDKErrorHandler(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", AlternativeFlowReader::class)) as AlternativeFlowReader,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SDKMetricsSender::class)) as SDKMetricsSender
        )
    }
}
