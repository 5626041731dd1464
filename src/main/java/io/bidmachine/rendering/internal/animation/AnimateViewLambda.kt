/*
 * Coroutine body that plays the animation for one event type on the host's view and does nothing
 * when the host returns no view.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedViewHost
import io.bidmachine.rendering.model.AnimationEventType
import kotlinx.coroutines.CoroutineScope

internal class AnimateViewLambda(
    private val host: AnimatedViewHost,
    private val animator: ViewAnimator,
    private val eventType: AnimationEventType
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.getView()?.let {
            // The host's shouldAwaitLayout answer is passed through here, whereas the group
            // variant always passes true.
            animator.playAnimation(it, eventType, host.shouldAwaitLayout())
        }
    }
}
