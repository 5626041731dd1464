/*
 * Stateless singleton factory that returns a new, dependency-free GetDiagnosticEventBatchRequest
 * on every call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest

internal object ServiceProviderInitializeClosure1x140 : () -> GetDiagnosticEventBatchRequest {
    override fun invoke(): GetDiagnosticEventBatchRequest = GetDiagnosticEventBatchRequest()
}
