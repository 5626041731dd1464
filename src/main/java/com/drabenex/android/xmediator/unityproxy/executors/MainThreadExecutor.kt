package com.drabenex.android.xmediator.unityproxy.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs the calls coming from Unity on the Android main thread.
 */
object MainThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
