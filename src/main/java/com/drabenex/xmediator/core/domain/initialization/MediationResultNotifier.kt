package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.MediationResult
import kotlinx.coroutines.CoroutineScope

class MediationResultNotifier(
    private val callback: (MediationResult) -> Unit,
    private val result: MediationResult,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = callback(result)
}
