/*
 * Calls a callback once, on the main looper, after the given timeout. Only the first start arms
 * it, and cancel stops a pending fire by marking it as already fired.
 */
package com.drabenex.xmediator.core.domain.core

import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class TimeoutController(private val timeout: Duration2) {

    private val handler = Handler(Looper.getMainLooper())
    internal var onTimeoutCallback: (() -> Unit)? = null
    private var started = false
    private var fired = false

    fun start(onTimeoutCallback: () -> Unit) {
        if (started) {
            return
        }
        started = true

        this.onTimeoutCallback = onTimeoutCallback
        handler.postDelayed({ fire() }, timeout.millis())
    }

    private fun fire() {
        if (!fired) {
            this.onTimeoutCallback?.invoke()
            this.onTimeoutCallback = null
            fired = true
        }
    }

    fun cancel() {
        // With the toggle off, the callback stays referenced, but the fired flag still blocks it.
        if (XMediatorToggles.clearTimeControlCallbackOnCancel) {
            onTimeoutCallback = null
        }
        fired = true
    }
}
