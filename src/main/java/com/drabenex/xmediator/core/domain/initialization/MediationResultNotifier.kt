/*
 * Delivers a MediationResult to a callback when run in a scope: a result fixed at construction, or
 * else the one currently in the initializer's state.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.MediationResult
import kotlinx.coroutines.CoroutineScope

internal class MediationResultNotifier(
    private val callback: (MediationResult) -> Unit,
    private val result: MediationResult?,
    private val initializer: XMediatorInitializer? = null,
) : suspend (CoroutineScope) -> Unit {

    constructor(
        initializer: XMediatorInitializer,
        mediationCallback: (MediationResult) -> Unit,
    ) : this(mediationCallback, null, initializer)

    /**
     * A non-null result wins; otherwise the initializer's state is read now, at invocation rather
     * than construction.
     */
    override suspend fun invoke(scope: CoroutineScope) = result?.let(callback) ?: notifyCallback()

    /**
     * Does nothing if the initializer, its state or its mediationResult is null.
     */
    fun notifyCallback() {
        { result: MediationResult -> invokeCallback(callback, result) }
            .let { invoke ->
                initializer?.state?.mediationResult?.let { invoke(it) }
            }
    }

    companion object {
        fun invokeCallback(callback: (MediationResult) -> Unit, result: MediationResult) {
            callback(result)
        }
    }
}
