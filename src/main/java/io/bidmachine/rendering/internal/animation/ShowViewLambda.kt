/*
 * Coroutine body that builds an animation from the host's animation params, using the reverse
 * flag, and registers it with the animator for the host's view. If there is no view, nothing is
 * registered.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedViewHost
import kotlinx.coroutines.CoroutineScope

internal class ShowViewLambda(
    private val host: AnimatedViewHost,
    private val animator: ViewAnimator,
    private val reverse: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.getView()?.let { view ->
            animator.registerAnimation(view, AnimationUtils.createAnimation(host.getAnimationParams(), reverse))
        }
    }
}
