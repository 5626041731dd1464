/*
 * Animator listener that makes a view visible as its animation starts and, once it ends, passes
 * the view to FloatingButton.runCloseTimeOut to begin the delayed slide-out and removal.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class FloatingButtonAnimateClosure1x1x1(
    private val view: View,
    private val button: FloatingButton,
    private val group: ViewGroup
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        button.runCloseTimeOut(group, view)
    }

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
