/*
 * Coroutine body that stores the given animation in the animator's map under the view's id. An
 * earlier entry for that id is overwritten and not cancelled here.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class RegisterAnimationLambda(
    private val animator: ViewAnimator,
    private val view: View,
    private val animation: ViewAnimation,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        animator.animations[view.id] = animation
    }
}
