/*
 * Coroutine body for hiding a host's view group. It plays the animation for the given event type
 * with optional start and end callbacks, and the third argument is fixed to true.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedGroupHost
import io.bidmachine.rendering.model.AnimationEventType
import kotlinx.coroutines.CoroutineScope
import java.lang.Runnable

internal class HideGroupLambda(
    private val host: AnimatedGroupHost,
    private val animator: ViewAnimator,
    private val eventType: AnimationEventType,
    private val onStart: Runnable?,
    private val onEnd: Runnable?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the host has no group, nothing plays and neither callback ever runs.
        host.getViewGroup()?.let {
            animator.playAnimation(it, eventType, true, onStart, onEnd)
        }
    }
}
