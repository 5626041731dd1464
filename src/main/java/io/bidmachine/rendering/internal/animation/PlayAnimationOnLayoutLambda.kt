/*
 * Coroutine body that only prepares the animation registered for the view and event type, without
 * starting it, after an optional layout wait.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.util.awaitLayout
import kotlinx.coroutines.CoroutineScope

internal class PlayAnimationOnLayoutLambda(
    private val animator: ViewAnimator,
    private val view: View,
    private val waitLayout: Boolean,
    private val eventType: AnimationEventType,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A view with no registered animation is skipped entirely, and unlike PlayAnimationLambda
        // there are no callbacks to report.
        animator.animations[view.id]?.let { animation ->
            if (waitLayout) {
                view.awaitLayout()
            }
            animation.prepare(view, eventType)
        }
    }
}
