/*
 * Shows a temporary button over an activity's whole window, working on the main thread. showIn
 * inflates the given layout, pins it to the right edge and starts runCloseTimeOut, which after
 * five seconds slides the button off to the right and removes it. A click runs the callback and
 * removes the button at once. A flag shared by all instances makes showIn return early while a
 * button is still up, and removeView clears it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FloatingButton {

    private val scope = CoroutineScope(Dispatchers.Main)

    @Suppress("ReturnCount")
    internal fun showIn(
        activity: Activity,
        floatingButtonLayout: Int,
        onClick: () -> Unit,
    ) {
        // The button is never shown over the debugging suite's own screens
        if (activity.javaClass.name.startsWith("com.weldedor.android.xmediator.core.debuggingsuite")) return
        // The flag lives in the companion, so a button from any instance blocks showIn on every
        // other instance until removeView runs.
        if (isShown.get()) return
        isShown.set(true)
        // rootView of the content view is the topmost view of the window, so the button sits above
        // the activity's entire layout.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content).rootView as ViewGroup

        // attachToRoot is false, so rootView only supplies layout params during inflation; the
        // view is attached below with its own params.
        val floatingButton = LayoutInflater.from(activity).inflate(
            floatingButtonLayout,
            rootView,
            false,
        )
        floatingButton.setOnClickListener {
            onClick()
            removeView(rootView, floatingButton)
        }
        floatingButton.visibility = View.INVISIBLE

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        // FrameLayout adds topMargin to the centered position, pushing the button down; a 1920 px
        // root gives 480 px, while a root not yet laid out has height 0 and gives no offset.
        layoutParams.topMargin = rootView.height / 4

        rootView.addView(floatingButton, layoutParams)
        floatingButton.visibility = View.VISIBLE
        runCloseTimeOut(group = rootView, view = floatingButton)
    }

    // Converts dp to pixels, rounded to a whole pixel
    internal fun dpToPx(activity: Activity, value: Int): Float {
        // At density 2.625, 10 dp gives 26.25, which rounds to 26 and is returned as 26.0f.
        return (value * activity.resources.displayMetrics.density).roundToInt().toFloat()
    }

    internal fun runCloseTimeOut(group: ViewGroup, view: View) {
        scope.launch {
            delay(5000L)
            // Moving from 0 to the view's own width pushes it fully past the right edge; a 150 px
            // button ends 150 px to the right.
            ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat()).apply {
                duration = 300L
                interpolator = AccelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        removeView(group, view)
                    }
                })
                start()
            }
        }
    }

    /**
     * Clearing the shared flag is what lets a later showIn display a new button.
     */
    internal fun removeView(group: ViewGroup, view: View) {
        group.removeView(view)
        isShown.set(false)
    }

    companion object {
        private val isShown = AtomicBoolean(false)
    }
}
