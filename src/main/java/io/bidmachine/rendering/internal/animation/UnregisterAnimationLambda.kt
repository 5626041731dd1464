/*
 * Coroutine body that removes the view's entry from the animator's map and cancels the removed
 * animation.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class UnregisterAnimationLambda(
    private val animator: ViewAnimator,
    private val view: View
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The remove call returns null when no entry exists, so then nothing is cancelled.
        animator.animations.remove(view.id)?.cancel()
    }
}
