/*
 * Turns a Loadable's callback-based load into a single suspending call. The coroutine stays
 * suspended until the attached LoadableContinuationListener resumes it with a result, until load()
 * throws, or until the coroutine is cancelled.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeCallMessageSupplier
import com.drabenex.xmediator.core.utils.SafeCallStackTraceSupplier
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class LoadLoadableAction(private val loadable: Loadable) {
    suspend fun run(): Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>> =
        suspendCancellableCoroutine { continuation ->
            loadable.loadListener = LoadableContinuationListener(loadable, continuation)
            try {
                loadable.load()
            } catch (throwable: Throwable) {
                continuation.resume(AdapterLoadError.Unexpected.error())
                XMediatorLogger.warning(message = SafeCallMessageSupplier(throwable))
                XMediatorLogger.debug(message = SafeCallStackTraceSupplier(throwable))
            }
            // Stops listening for load callbacks once the waiting coroutine is cancelled
            continuation.invokeOnCancellation { loadable.loadListener = null }
        }
}
