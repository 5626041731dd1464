package com.drabenex.android.xmediator.unityproxy.executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Delivers the callbacks to Unity off the main thread, one after another in the order they happened.
 */
object BackgroundThreadExecutor : Executor {
    private val executor = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) {
        executor.execute(command)
    }
}
