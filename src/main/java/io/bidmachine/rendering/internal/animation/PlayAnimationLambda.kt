/*
 * Coroutine body that looks up the animation stored under the view's id in the animator's shared
 * map. It can suspend until the view is laid out, then prepares and starts that animation for the
 * event type and passes the callbacks on.
 */
package io.bidmachine.rendering.internal.animation

import android.view.View
import io.bidmachine.rendering.model.AnimationEventType
import io.bidmachine.util.awaitLayout
import kotlinx.coroutines.CoroutineScope
import java.lang.Runnable

internal class PlayAnimationLambda(
    private val animator: ViewAnimator,
    private val view: View,
    private val onStart: Runnable?,
    private val onEnd: Runnable?,
    private val waitLayout: Boolean,
    private val eventType: AnimationEventType
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Lookup is by view.id, so views that share an id resolve to the same registered
        // animation.
        val animation = animator.animations[view.id]
        if (animation == null) {
            // Nothing registered for this view: report start and end right away
            onStart?.run()
            onEnd?.run()
        } else {
            if (waitLayout) {
                // This suspends the coroutine, so both prepare and start run only after the view
                // has been laid out.
                view.awaitLayout()
            }
            animation.prepare(view, eventType)
            // Start follows prepare for the same event type, and the callbacks are handed to the
            // animation rather than run here.
            animation.start(view, eventType, onStart, onEnd)
        }
    }
}
