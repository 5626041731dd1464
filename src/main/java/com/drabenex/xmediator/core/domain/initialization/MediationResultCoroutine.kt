/*
 * Reads the initializer's stored state and, only when it already holds a mediation result, passes
 * that result to the callback.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.MediationResult

internal class MediationResultCoroutine(
    private val store: MediationInitializer,
    private val callback: (MediationResult) -> Unit
) {
    operator fun invoke() {
        fun notifyResult(callback: (MediationResult) -> Unit, mediationResult: MediationResult) {
            callback(mediationResult)
        }
        // A null result means nothing is reported and the callback is not called.
        store.initState.let { data ->
            data.mediationResult?.let { it ->
                notifyResult(callback, it)
            }
        }
    }
}
