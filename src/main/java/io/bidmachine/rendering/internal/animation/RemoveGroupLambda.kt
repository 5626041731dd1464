/*
 * Coroutine body that asks the animator to unregister the animation for the host's view group. It
 * does nothing when the host returns no group.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedGroupHost
import kotlinx.coroutines.CoroutineScope

internal class RemoveGroupLambda(
    private val host: AnimatedGroupHost,
    private val animator: ViewAnimator,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.getViewGroup()?.let { group ->
            animator.unregisterAnimation(group)
        }
    }
}
