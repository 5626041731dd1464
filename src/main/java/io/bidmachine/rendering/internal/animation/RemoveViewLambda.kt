/*
 * Coroutine body that asks the animator to unregister the animation for the host's view. It does
 * nothing when the host returns no view.
 */
package io.bidmachine.rendering.internal.animation

import io.bidmachine.rendering.internal.AnimatedViewHost
import kotlinx.coroutines.CoroutineScope

internal class RemoveViewLambda(
    private val host: AnimatedViewHost,
    private val animator: ViewAnimator,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        host.getView()?.let { view ->
            animator.unregisterAnimation(view)
        }
    }
}
