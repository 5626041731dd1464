package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.MediationResult

class MediationResultNotifier(
    private val initializer: XMediatorInitializer,
    private val callback: (MediationResult) -> Unit,
) {
    fun notifyCallback() {
        { result: MediationResult -> invokeCallback(callback, result) }
            .let { invoke ->
                initializer.state.mediationResult?.let { invoke(it) }
            }
    }

    companion object {
        fun invokeCallback(callback: (MediationResult) -> Unit, result: MediationResult) {
            callback(result)
        }
    }
}
