/*
 * Coroutine body for hiding a host's view. It plays the animation for the given event type with
 * optional start and end callbacks, and the host decides the layout flag.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedViewHost
import io.bidmachine.rendering.model.AnimationEventType
import kotlinx.coroutines.CoroutineScope
import java.lang.Runnable

internal class HideViewLambda(
    private val host: AnimatedViewHost,
    private val animator: ViewAnimator,
    private val eventType: AnimationEventType,
    private val onStart: Runnable?,
    private val onEnd: Runnable?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When the host returns no view, nothing plays and neither onStart nor onEnd is called.
        host.getView()?.let {
            animator.playAnimation(it, eventType, host.shouldAwaitLayout(), onStart, onEnd)
        }
    }
}
