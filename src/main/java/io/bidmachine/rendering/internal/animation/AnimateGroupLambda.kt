/*
 * Coroutine body that plays the animation for one event type on the host's view group and does
 * nothing when the host returns no group. For groups the third argument is always true.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedGroupHost
import io.bidmachine.rendering.model.AnimationEventType
import kotlinx.coroutines.CoroutineScope

internal class AnimateGroupLambda(
    private val host: AnimatedGroupHost,
    private val animator: ViewAnimator,
    private val eventType: AnimationEventType
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.getViewGroup()?.let {
            animator.playAnimation(it, eventType, true)
        }
    }
}
