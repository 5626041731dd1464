package com.drabenex.xmediator.core.domain.initialization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches a child coroutine that flushes pending purchase events. */
internal class InitLaunchCoroutine(private val owner: InitializationManager) : suspend (CoroutineScope) -> Job {

    /**
     * Returns the launched Job at once without waiting for the flush to finish.
     */
    override suspend fun invoke(scope: CoroutineScope): Job =
        scope.launch {
            owner.purchaseEventRetrier.flush()
        }

}
