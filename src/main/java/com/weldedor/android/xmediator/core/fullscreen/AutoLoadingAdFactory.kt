/*
 * Builds one AutoLoadingFullscreen per placement, each with its own retry timer, so placements
 * retry independently of one another.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.domain.core.AutoloadRetryTimer
import com.drabenex.xmediator.core.domain.core.TimerConfig
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class AutoLoadingAdFactory<T : Any>(
    private val wrapperFactory: FullscreenWrapperFactory<T>,
    private val ecpmService: NotifiedEcpmService
) {
    fun create(placementId: String): AutoLoadingFullscreen<T> {
        // SupervisorJob stops one failed child coroutine from cancelling the whole scope, and
        // coroutines launched in this scope run on the main thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val policy = InitializationState.secondaryRetryPolicy
        // Each timer gets a new random id, while the retry policy is the shared secondary policy
        // from InitializationState.
        val timer = AutoloadRetryTimer(scope, UUID.randomUUID().short())
        val retry = TimerConfig(policy, timer)
        return AutoLoadingFullscreen(wrapperFactory, placementId, retry, ecpmService)
    }
}
